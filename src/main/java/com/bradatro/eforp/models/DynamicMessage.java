/*
 * Carries one post from a feed: its identifier, text, author, time, comment count, coordinates and
 * place, and attachments as lists of Files and Images. It also holds a link, a business type and
 * ID, and optionally a quoted post, given both as QuoteUid and as a full QuoteDyn object. An
 * instance is filled either all at once by the sixteen-argument constructor, or by the empty
 * constructor followed by setters. Unlike the chat beans, it is not Serializable.
 */
package com.bradatro.eforp.models;

import java.util.ArrayList;

public class DynamicMessage {
	private String DynUid;							//当前动态标识
	private String Content;							//动态内容
	/**
	 * Several fields share the name of their type. In an expression, a bare CreateUser, Files,
	 * Images or QuoteDyn means the field, since Java picks a variable over a type when both fit.
	 * Static members of those types therefore need the qualified name.
	 */
	private  CreateUser CreateUser;						//创建者Dynamic_created_user
	private String CreateDate;							//发布时间Dynamic_created_date
	/**
	 * Counts and coordinates are stored as strings and are never parsed here.
	 */
	private String CommentCount;						//评论数
	private String Longitude;							//经度
	private String Latitude;							//维度
	private String Location;							//发布位置
	private String Photo;							//头像
	private String QuoteUid;                       //被引用的动态标识
	private ArrayList<Files> Files;				 //文件
	private  ArrayList<Images> Images;			       //图片
	private QuoteDyn QuoteDyn;						//被引用动态
	private String ViewUrl; 						//当前动态的URL
	private String BusinessType;						//业务类型
	private String BusinessId;						//业务ID
	
	
	/**
	 * Parameter order differs from field order: images comes ninth, before photo and files, and
	 * viewUrl comes twelfth, before quoteUid. Swapping two adjacent String arguments still
	 * compiles. The lists and the quoted post are stored as given, so later changes to those
	 * objects show through this instance.
	 */
	public DynamicMessage(String dynUid, String content,
			com.bradatro.eforp.models.CreateUser createUser, String createDate,
			String commentCount, String longitude, String latitude,
			String location, ArrayList<Images> images, String photo,
			ArrayList<Files> files, String viewUrl, String quoteUid,QuoteDyn quoteDyn,String businessType,String businessId) {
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
		QuoteUid = quoteUid;
		QuoteDyn = quoteDyn;
		BusinessType = businessType;
		BusinessId = businessId;
	}
	public DynamicMessage() {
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
	public com.bradatro.eforp.models.CreateUser getCreateUser() {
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
	public String getQuoteUid() {
		return QuoteUid;
	}
	public void setQuoteUid(String quoteUid) {
		QuoteUid = quoteUid;
	}
	public QuoteDyn getQuoteDyn() {
		return QuoteDyn;
	}
	public void setQuoteDyn(QuoteDyn quoteDyn) {
		QuoteDyn = quoteDyn;
	}
	public String getBusinessType() {
		return BusinessType;
	}
	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}
	public String getBusinessId() {
		return BusinessId;
	}
	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}
	
}
