/*
 * A read-only record with getters only, no setters. Every value is a String, flags included, so
 * callers compare text rather than test booleans.
 */
package com.hs.smallclass;

import java.util.List;

import com.hs.course.shoppingcart.Categorys;

/**
 * One live course of LiveCourses/GetDatas and LiveCourses/GetData, with the user's apply
 * state.
 */
public class HS_SmallClassListPo {
	private String ID;
	private String LiveCoursesTitle;
	private String LecturerName;
	private String LecturerSynopsis;
	private String Synopsis;
	private String CoverImage;
	/**
	 * The price is text and must be parsed before any arithmetic.
	 */
	private String Price;
	/**
	 * Like Status, IsCollect and UserApplyStatus, this flag is held as text.
	 */
	private String IsPremium;
	private String Status;
	/**
	 * The start date is a string, not a parsed date.
	 */
	private String PlanStartDate;
	private String DateTimeTitle;
	/**
	 * The values from here through CheckCode are returned as held, with no checks or conversion.
	 */
	private String LiveServerUrl;
	private String Videos;
	private String UserUnique;
	private String SecretKey;
	private String CheckCode;
	/**
	 * The user's apply state and its order id are returned as held, each as a String.
	 */
	private String UserApplyStatus;
	private String UserApplyOrderId;
	private String IsCollect;
	/**
	 * The field has the same name as its element type, as in Courses.
	 */
	private List<Categorys> Categorys;

	public String getID() {
		return ID;
	}

	public String getLiveCoursesTitle() {
		return LiveCoursesTitle;
	}

	public String getLecturerName() {
		return LecturerName;
	}

	public String getLecturerSynopsis() {
		return LecturerSynopsis;
	}

	public String getSynopsis() {
		return Synopsis;
	}

	public String getCoverImage() {
		return CoverImage;
	}

	public String getPrice() {
		return Price;
	}

	public String getIsPremium() {
		return IsPremium;
	}

	public String getStatus() {
		return Status;
	}

	public String getPlanStartDate() {
		return PlanStartDate;
	}

	public String getDateTimeTitle() {
		return DateTimeTitle;
	}

	public String getLiveServerUrl() {
		return LiveServerUrl;
	}

	public String getVideos() {
		return Videos;
	}

	public String getUserUnique() {
		return UserUnique;
	}

	public String getSecretKey() {
		return SecretKey;
	}

	public String getCheckCode() {
		return CheckCode;
	}

	public String getUserApplyStatus() {
		return UserApplyStatus;
	}

	public String getUserApplyOrderId() {
		return UserApplyOrderId;
	}

	public String getIsCollect() {
		return IsCollect;
	}

	public List<Categorys> getCategorys() {
		return Categorys;
	}
}
