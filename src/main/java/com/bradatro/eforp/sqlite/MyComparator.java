package com.bradatro.eforp.sqlite;

import com.lanlatia.chat.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Comparator;

class MyComparator implements Comparator<ChatMessage> {

	@Override
	public int compare(ChatMessage cm1, ChatMessage cm2) {

		// Sorts by SENDTIME in ascending order. Equal times give 0; unparsable times sort first.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return Long.compare(parseTime(df, cm1.getSENDTIME()),
				parseTime(df, cm2.getSENDTIME()));

	}

	private static long parseTime(SimpleDateFormat df, String time) {
		try {
			return df.parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return Long.MIN_VALUE;
		}
	}

}
