/*
 * Orders address-book entries by sort letter: "☆" first, then "@", then other letters by
 * String.compareTo, and "#" last.
 */
package com.bradatro.eforp.utils;

import com.lanlatia.addressbook.AddBookPo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AddBookPo> {

	@Override
		public int compare(AddBookPo o1, AddBookPo o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if(o1.getSortLetters().equals(o2.getSortLetters())){
				return 0;}
			else if(o1.getSortLetters().equals("☆")||o2.getSortLetters().equals("☆")){
				return o1.getSortLetters().equals("☆") ? -1 : 1;}
			else if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")){
				return -1;}
			else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")){
				return 1;}
			else{
				return o1.getSortLetters().compareTo(o2.getSortLetters());}
		}

}
