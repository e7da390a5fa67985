/*
 * Holds one enterprise user's login name, password, token, id, display name and photo url, plus
 * one flag. Each field has a getter and a setter, and nothing is checked or derived.
 */
package com.bradatro.eforp.models;

/**
 * Enterprise user, kept in eforp_prefs by PreferenceUtils.
 */
public class User {
	private String UserName;
	private String Password;
	/**
	 * Token is stored exactly as given; nothing here records when it was set or whether it is
	 * still valid.
	 */
	private String Token;
	private String UserID;
	private String Name;
	private String Userphotourl;
	/**
	 * Starts false on a new object until setRemeberPassword is called.
	 */
	private boolean RemeberPassword;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUserphotourl() {
		return Userphotourl;
	}

	public void setUserphotourl(String userphotourl) {
		Userphotourl = userphotourl;
	}

	public boolean isRemeberPassword() {
		return RemeberPassword;
	}

	public void setRemeberPassword(boolean remeberPassword) {
		RemeberPassword = remeberPassword;
	}
}
