package com.bradatro.eforp.models;

/**
 * Data behind a link in a dynamic's text: an attachment url, or the id, name and dynobj of
 * what it names.
 */
public class UserData {
	private String id;
	private String name;
	private String url;
	private String dynobj;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDynobj() {
		return dynobj;
	}
}
