package com.lanlatia.addressbook;

import java.io.Serializable;

/**
 * One contact, department or group of getaddressbook (also read back from chatFriends);
 * sortLetters is the letter the contact list sorts it under.
 */
public class AddBookPo implements Serializable {
	private String id;
	private String compid;
	private String deptid;
	private String name;
	private String photourl;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
