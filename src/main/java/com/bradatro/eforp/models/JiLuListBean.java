package com.bradatro.eforp.models;

/**
 * One work record of getworklist's Datas.
 */
public class JiLuListBean {
	private String ID;
	private String State;

	public String getID() {
		return ID;
	}

	public String getState() {
		return State;
	}
}
