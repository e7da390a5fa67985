package com.bradatro.eforp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the dynamics in the forms the lists show: type 3 the day ("06"), type 4 the month
 * ("5"), types 1 and 5 the date ("2024-05-06").
 */
public class TimeUtil {

	private static String pattern(int type) {
		switch (type) {
		case 3:
			return "dd";
		case 4:
			return "M";
		default:
			return "yyyy-MM-dd";
		}
	}

	/** Today in the given form. */
	public static String getTime(int type) {
		return new SimpleDateFormat(pattern(type)).format(new Date());
	}

	/** A server date ("2024-05-06 14:30:00" or "2024-05-06") in the given form. */
	public static String getDateConversion(int type, String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return new SimpleDateFormat(pattern(type)).format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}
}
