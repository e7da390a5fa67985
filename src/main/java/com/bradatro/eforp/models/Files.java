package com.bradatro.eforp.models;

/**
 * One attached file of a dynamic, as the server sends it.
 */
public class Files {
	private String Name;
	private String FileUrl;
	private String FileType;

	public String getName() {
		return Name;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public String getFileType() {
		return FileType;
	}
}
