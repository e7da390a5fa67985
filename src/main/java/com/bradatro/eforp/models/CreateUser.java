package com.bradatro.eforp.models;

/**
 * Author of a dynamic, as the server sends it.
 */
public class CreateUser {
	private String ID;
	private String Name;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
