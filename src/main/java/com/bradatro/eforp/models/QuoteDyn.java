/*
 * Describes the post quoted by a DynamicMessage. It has the same first twelve fields but no quote
 * of its own and no business type or ID, so quoting goes only one level deep in this model. It is
 * built the same way: all twelve values at once, or an empty instance filled through setters.
 */
package com.bradatro.eforp.models;

import java.util.ArrayList;

public class QuoteDyn {

	private String DynUid;							//当前动态标识
	private String Content;							//动态内容
	private  CreateUser CreateUser;						//创建者
	private String CreateDate;							//发布时间
	private String CommentCount;						//评论数
	private String Longitude;							//经度
	private String Latitude;							//维度
	private String Location;							//发布位置
	private String Photo;							//头像
	/**
	 * The getters return these very lists, so adding to the result of getImages or getFiles
	 * changes this object.
	 */
	private ArrayList<Files> Files;				 //文件
	private  ArrayList<Images> Images;			       //图片
	private String ViewUrl; 						//当前动态的URL
	/**
	 * Takes its twelve arguments in exactly the order of the first twelve of DynamicMessage's
	 * constructor, so the same values can be passed positionally to either. Photo comes after
	 * images, not after location.
	 */
	public QuoteDyn(String dynUid, String content, CreateUser createUser,
			String createDate, String commentCount, String longitude,
			String latitude, String location, ArrayList<Images> images,
			String photo, ArrayList<Files> files, String viewUrl) {
		super();
		DynUid = dynUid;
		Content = content;
		CreateUser = createUser;
		CreateDate = createDate;
		CommentCount = commentCount;
		Longitude = longitude;
		Latitude = latitude;
		Location = location;
		Images = images;
		Photo = photo;
		Files = files;
		ViewUrl = viewUrl;
	}
	/**
	 * Leaves every field null, including both lists, so callers must check for null before
	 * iterating.
	 */
	public QuoteDyn() {
		super();
	}
	public String getDynUid() {
		return DynUid;
	}
	public void setDynUid(String dynUid) {
		DynUid = dynUid;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public CreateUser getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(CreateUser createUser) {
		CreateUser = createUser;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public ArrayList<Images> getImages() {
		return Images;
	}
	public void setImages(ArrayList<Images> images) {
		Images = images;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public ArrayList<Files> getFiles() {
		return Files;
	}
	public void setFiles(ArrayList<Files> files) {
		Files = files;
	}
	public String getViewUrl() {
		return ViewUrl;
	}
	public void setViewUrl(String viewUrl) {
		ViewUrl = viewUrl;
	}
}
