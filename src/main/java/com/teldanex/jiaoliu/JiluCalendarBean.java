/*
 * Serializable pair of a date string and an int HasWork value, which read as null and 0 until set.
 */
package com.teldanex.jiaoliu;

import java.io.Serializable;

public class JiluCalendarBean implements Serializable {
	private String Date;
	private int HasWork;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getHasWork() {
		return HasWork;
	}

	public void setHasWork(int hasWork) {
		HasWork = hasWork;
	}

}
