/*
 * Keeps one course entry as plain string properties plus a list of category objects, with one
 * getter and one setter per field. There is no validation, conversion or default, so every field
 * stays null until its setter runs. Price, set count and dates stay as raw strings, and any
 * numeric or date handling falls to the code that reads them.
 */
package com.hs.course.list;

import java.util.List;

import com.hs.course.shoppingcart.Categorys;

//  每一条课程信息
@SuppressWarnings("serial") 

public class CourseListPo  {
	  private String ID; //主键 课程ID	
	  private String LecturerID; //B讲师ID	
	  private String LecturerName; //B讲师姓名	
	  private String LecturerSynopsis;//B讲师简介	
	  private String VideoCoursesName;//B视频课程名称	
	  private String IsPremium;//B是否为精品课程	
	  /**
	   * Kept as text, so comparing or summing prices means parsing first, and an empty or
	   * non-numeric value would make that parse fail.
	   */
	  private String Price;//B价格	
	  private String CoverImage;//B封面地址	
	  private String Synopsis;//B课程简介	
	  private String SetNum;//B套数	
	  private String CreateDate; //B创建日期	
	  private String UpdateDate; //B最后更新起始日期	
	  /**
	   * The element type is the Categorys class from the shoppingcart package, not the same-named
	   * class in home_list, so a list built for one does not type-check for the other.
	   */
	  private List<Categorys> Categorys; //课程分类列表	
	   
	  public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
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
		public String getLecturerSynopsis() {
			return LecturerSynopsis;
		}
		public void setLecturerSynopsis(String lecturerSynopsis) {
			LecturerSynopsis = lecturerSynopsis;
		}
		public String getVideoCoursesName() {
			return VideoCoursesName;
		}
		public void setVideoCoursesName(String videoCoursesName) {
			VideoCoursesName = videoCoursesName;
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
		public String getSetNum() {
			return SetNum;
		}
		public void setSetNum(String setNum) {
			SetNum = setNum;
		}
		public String getCreateDate() {
			return CreateDate;
		}
		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}
		public String getUpdateDate() {
			return UpdateDate;
		}
		public void setUpdateDate(String updateDate) {
			UpdateDate = updateDate;
		}
		/**
		 * Returns the stored list reference itself, so changes made through it alter this object.
		 */
		public List<Categorys> getCategorys() {
			return Categorys;
		}
		public void setCategorys(List<Categorys> categorys) {
			Categorys = categorys;
		}
}
