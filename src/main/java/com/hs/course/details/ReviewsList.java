/*
 * Bean for one top-level review on a resource, holding sender and recipient details plus its
 * replies as a List of ReplyReviews. Each instance holds one review; the only list is its nested
 * replies. Accessors only store and return references, with no checks.
 */
package com.hs.course.details;

import java.util.List;

public class ReviewsList  {
	/** 表主键 */
	private String ID;
	/** 资源ID */
	private String ResourceID;
	/** 评论内容 */
	private String Content;
	/** 发送用户ID */
	private String SendUserID;
	/** 发送用户姓名 */
	private String SendUserName;
	/** 发送用户头像 */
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
	/** 回复评论 */
	private List<ReplyReviews> ReplyReviews;

	public String getID() {
		return ID;
	}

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
	 * Set when this review answers another one; as text it is neither resolved nor validated here.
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

	/**
	 * Returns the stored list itself, or null if never set; field and type share the name
	 * ReplyReviews, which Java allows.
	 */
	public List<ReplyReviews> getReplyReviews() {
		return ReplyReviews;
	}

	/**
	 * Keeps the caller's list, so changes the caller makes to it later show here too.
	 */
	public void setReplyReviews(List<ReplyReviews> replyReviews) {
		ReplyReviews = replyReviews;
	}

}
