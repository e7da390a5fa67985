/*
 * A read-only work record: four strings with getters and no setters, so only code writing the
 * fields directly fills them.
 */
package com.bradatro.eforp.models;

/**
 * One work record of getworklist's Datas.
 */
public class JiLuListBean {
	private String ID;
	private String State;
	private String WorkContent;
	private String CreateDate;

	public String getID() {
		return ID;
	}

	public String getState() {
		return State;
	}

	public String getWorkContent() {
		return WorkContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
