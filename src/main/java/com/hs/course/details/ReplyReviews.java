/*
 * Bean for one reply in a review thread, with sender and recipient details, the resource it
 * belongs to and the review it answers through ToReviewID. Its fields match those of ReviewsList
 * except for the nested reply list, and ReviewsList keeps these in its ReplyReviews list. It does
 * not implement Serializable.
 */
package com.hs.course.details;

public class ReplyReviews {
	/** 表主键 */
	private String ID;
	/** 资源ID */
	private String ResourceID;
	/** 回复内容 */
	private String Content;
	/** 发送用户ID */
	private String SendUserID;
	/** 发送用户姓名 */
	private String SendUserName;
	/** 用户头像 */
	private String HeadImage;
	/** 接收用户ID */
	private String ToUserID;
	/** 接收用户姓名 */
	private String ToUserName;
	/** 接收用户头像 */
	private String ToHeadImage;
	/** 回复对话ID */
	private String ToReviewID;
	/** 发送时间 */
	private String CreateDate;

	public String getID() {
		return ID;
	}

	/**
	 * Field ID and parameter iD differ only in case, so the plain assignment writes the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getResourceID() {
		return ResourceID;
	}

	public void setResourceID(String resourceID) {
		ResourceID = resourceID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSendUserID() {
		return SendUserID;
	}

	public void setSendUserID(String sendUserID) {
		SendUserID = sendUserID;
	}

	public String getSendUserName() {
		return SendUserName;
	}

	public void setSendUserName(String sendUserName) {
		SendUserName = sendUserName;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getToUserID() {
		return ToUserID;
	}

	public void setToUserID(String toUserID) {
		ToUserID = toUserID;
	}

	public String getToUserName() {
		return ToUserName;
	}

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public String getToHeadImage() {
		return ToHeadImage;
	}

	public void setToHeadImage(String toHeadImage) {
		ToHeadImage = toHeadImage;
	}

	/**
	 * Links this reply to a review ID held as text; nothing here checks that the target exists.
	 */
	public String getToReviewID() {
		return ToReviewID;
	}

	public void setToReviewID(String toReviewID) {
		ToReviewID = toReviewID;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

}
