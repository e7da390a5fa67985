/*
 * A plain holder of one test type's id, name, note and user exam id, with a getter and setter for
 * each; being Serializable, it can travel in an Intent extra.
 */
package com.bradatro.eforp.models;

import java.io.Serializable;

/**
 * One test type of Tes/GetTestTypes; passed between the test screens.
 */
public class TestType implements Serializable {
	private String id;
	private String name;
	private String note;
	/**
	 * Stays null until set.
	 */
	private String userExamID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUserExamID() {
		return userExamID;
	}

	public void setUserExamID(String userExamID) {
		this.userExamID = userExamID;
	}
}
