/*
 * Serializable bean for one chat message in a course, holding sender, content, reply target and
 * two type codes, all as String values. Every getter and setter only reads or writes its field
 * with no checks, so nulls and unexpected codes pass through unchanged.
 */
package com.hs.course.chat;

import java.io.Serializable;

public class ChatModel implements Serializable {

	/**
	 * With an explicit value the JVM does not compute one from the class shape, so a compatible
	 * change such as adding a field keeps old serialized messages readable.
	 */
	private static final long serialVersionUID = 1L;
	/** 表主键 */
	private String ID;
	/** 课程ID */
	private String CoursesID;
	/** 发送用户ID */
	private String SendUserID;
	/** 发送用户姓名 */
	private String SendUserName;
	/** 回复内容 */
	private String Content;
	/** 图片 */
	private String Images;
	/** 回复对话ID */
	private String ToReviewID;
	/** 发送时间 */
	private String CreateDate;
	/** 用户头像 */
	private String HeadImage;
	/** 用户性别 */
	private String Sex;
	/** 信息类型 0、讲解内容，1、问答内容  */
	private String MessageType="0";
	/** 内容类型 0、语音，1、文字  */
	private String ContentType="0";

	public String getID() {
		return ID;
	}

	/**
	 * Parameter iD differs from field ID only by case, so the plain assignment writes the field
	 * without a this prefix.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getCoursesID() {
		return CoursesID;
	}

	public void setCoursesID(String coursesID) {
		CoursesID = coursesID;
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

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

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

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	/**
	 * A new ChatModel returns "0" here until a value is set, while every field without an
	 * initializer starts as null.
	 */
	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	/**
	 * Also returns "0" when never set; any other string given to the setter is stored as is.
	 */
	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

}
