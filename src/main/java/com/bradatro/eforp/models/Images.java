package com.bradatro.eforp.models;

/**
 * One picture of a dynamic, as the server sends it.
 */
public class Images {
	private String FileUrl;
	private String SmallFileUrl;

	public String getFileUrl() {
		return FileUrl;
	}

	public String getSmallFileUrl() {
		return SmallFileUrl;
	}
}
