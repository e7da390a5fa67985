package com.bradatro.eforp.sqlite;

import com.lanlatia.chat.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Comparator;

class MyComparator implements Comparator<ChatMessage> {

	@Override
	public int compare(ChatMessage cm1, ChatMessage cm2) {

		// Sorts by SENDTIME in ascending order. Equal times and unparsable times both give -1,
		// never 0.
		int result = -1;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			if (df.parse(cm1.getSENDTIME()).getTime() > df.parse(cm2
					.getSENDTIME()).getTime()) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

}
