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

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDynobj() {
		return dynobj;
	}

	public void setDynobj(String dynobj) {
		this.dynobj = dynobj;
	}
}
