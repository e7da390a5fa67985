/*
 * Mutable holder for the settings of one playback request: plain getters and setters over string
 * identifiers, a user key, a payer name and a check code, plus two flags and a seek value. No
 * setter validates or normalizes its input, so null strings are stored as given and read back
 * unchanged.
 */
package com.braroto.sdk.play.entity;

public class Config {
	private String liveId;
	private String userKey;
	private String userUnique;
	private String videoUnique;
	private String videoName;
	/**
	 * Starts as true, unlike the other fields, so a freshly built instance reports isAp() as true
	 * until setAp(false) is called.
	 */
	private boolean ap = true;
	private boolean isPlayHd;
	/**
	 * Left at 0 when never set; any int, including a negative one, is accepted.
	 */
	private int seek;
	
	private String payerName;
	private String checkCode;
	
	public boolean isAp() {
		return ap;
	}

	public void setAp(boolean ap) {
		this.ap = ap;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveId() {
		return liveId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserUnique() {
		return userUnique;
	}

	public void setUserUnique(String userUnique) {
		this.userUnique = userUnique;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public boolean isPlayHd() {
		return isPlayHd;
	}

	public void setPlayHd(boolean isPlayHd) {
		this.isPlayHd = isPlayHd;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}
	
	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	@Override
	public String toString() {
		// Prints every field, with unset strings appearing as the text null.
		return "Config [liveId=" + liveId + ", userKey=" + userKey
				+ ", userUnique=" + userUnique + ", videoUnique=" + videoUnique
				+ ", videoName=" + videoName + ", ap=" + ap + ", isPlayHd="
				+ isPlayHd + ", seek=" + seek + ", payerName=" + payerName
				+ ", checkCode=" + checkCode + "]";
	}
}
