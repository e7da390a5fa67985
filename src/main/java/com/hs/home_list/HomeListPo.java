/*
 * Carries one home-page course entry: name, type, lecturer, pricing, cover, synopsis, video list,
 * publish and status flags, and its categories. All values are strings or a list behind plain
 * accessors with no validation or defaults, so unset fields read as null.
 */
package com.hs.home_list;

import java.util.List;

//bean首页
@SuppressWarnings("serial") 
public class HomeListPo {
	  private String ID; //主键	
	  private String Name; //B题库名称	
	  private String CoursesType; //B课程类型	
	  private String LecturerID; //B讲师ID	
	  private String LecturerName; //B讲师姓名	
	  private String VideoCoursesName; //B视频题库名称	
	  private String IsPremium; //B是否为精品课程	
	  private String Price;    //B价格	
	  private String CoverImage ; //B封面地址	
	  private String Synopsis; //B课程简介	
	  /**
	   * The video list is kept as one string, not a collection, so any splitting or parsing into
	   * separate videos happens outside this class.
	   */
	  private String Videos; //B视频列表	
	  private String IsPublish; //B是否发布	
	  private String Status; //B状态	
	  /**
	   * Uses home_list.Categorys, a different class from the one in the shoppingcart package.
	   * Category lists therefore cannot move between this class and CourseListPo without copying
	   * each entry.
	   */
	  private List<Categorys> Categorys;  //集合
	  
	  public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getCoursesType() {
			return CoursesType;
		}
		public void setCoursesType(String coursesType) {
			CoursesType = coursesType;
		}
		public String getLecturerID() {
			return LecturerID;
		}
		public void setLecturerID(String lecturerID) {
			LecturerID = lecturerID;
		}
		public String getLecturerName() {
			return LecturerName;
		}
		public void setLecturerName(String lecturerName) {
			LecturerName = lecturerName;
		}
		public String getIsPremium() {
			return IsPremium;
		}
		public void setIsPremium(String isPremium) {
			IsPremium = isPremium;
		}
		public String getPrice() {
			return Price;
		}
		public void setPrice(String price) {
			Price = price;
		}
		public String getCoverImage() {
			return CoverImage;
		}
		public void setCoverImage(String coverImage) {
			CoverImage = coverImage;
		}
		public String getSynopsis() {
			return Synopsis;
		}
		public void setSynopsis(String synopsis) {
			Synopsis = synopsis;
		}
		public String getVideos() {
			return Videos;
		}
		public void setVideos(String videos) {
			Videos = videos;
		}
		public String getIsPublish() {
			return IsPublish;
		}
		public void setIsPublish(String isPublish) {
			IsPublish = isPublish;
		}
		public String getStatus() {
			return Status;
		}
		public void setStatus(String status) {
			Status = status;
		}
		/**
		 * Hands back the stored list reference, so edits made through it change this entry.
		 */
		public List<Categorys> getCategorys() {
			return Categorys;
		}
		public void setCategorys(List<Categorys> categorys) {
			Categorys = categorys;
		}
		public String getVideoCoursesName() {
			return VideoCoursesName;
		}
		public void setVideoCoursesName(String videoCoursesName) {
			VideoCoursesName = videoCoursesName;
		}


}
