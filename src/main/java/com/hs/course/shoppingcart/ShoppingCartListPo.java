/*
 * Describes one item in a shopping cart: who created it, which course it points to, price,
 * lecturer, plan dates, order and status fields, plus the course's categories. Every field is a
 * string or a list, set and read through plain accessors with no checks, conversions or defaults,
 * so fields stay null until set. Dates, prices and coded values such as CoursesType remain raw
 * text for callers to interpret.
 */
package com.hs.course.shoppingcart;

import java.util.ArrayList;

// 购物车中一个购买项目的信息
@SuppressWarnings("serial") 
public class ShoppingCartListPo {
	private String ID;   //主键	
	private String CreateUserID; //B创建人	
	private String CreateUserName  ;//B创建人姓名	
	private String CreateDate;//B创建时间	
	/**
	 * ItemID and CoursesID are separate references, and nothing in this class ties either of them
	 * to ID or requires them to match.
	 */
	private String ItemID;//B项目ID	
	private String CoursesID;//B集ID	
	private String CoursesName;//B集名称	
	private String Price;  //B价格	
	private String CoverImage;//B视频封面	
	private String Synopsis;//B学习目标	
	/**
	 * The code is held as a string, so comparisons must use "1" or "2" as text, for example
	 * equals("1"), not an int.
	 */
	private String CoursesType ;//B课程类型	Text={1:"录播",2:"直播"}
	private String LecturerID;//B讲师ID	
	private String LecturerName;//B讲师姓名	
	private String PlanStartDate;//B测试日期	
	private String LecturerSynopsis;//     B讲师简介	
	private String UserNum;//B用户版本	
	private String OrderType;//B订单类型	
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and cannot
	 * take the List held by CourseListPo without copying. The field shares its name with its type;
	 * Java reads the name as the field in expressions and as the class in type positions.
	 */
	private ArrayList<Categorys>  Categorys;//B分类组	
	/**
	 * Paired with PlanStartDate. Both are free text, so no ordering between start and end is
	 * enforced.
	 */
	private String PlanEndDate;// B视频到期时间
	private String ItemStatus;//B项目状态
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCreateUserID() {
		return CreateUserID;
	}
	public void setCreateUserID(String createUserID) {
		CreateUserID = createUserID;
	}
	public String getCreateUserName() {
		return CreateUserName;
	}
	public void setCreateUserName(String createUserName) {
		CreateUserName = createUserName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public String getCoursesID() {
		return CoursesID;
	}
	public void setCoursesID(String coursesID) {
		CoursesID = coursesID;
	}
	public String getCoursesName() {
		return CoursesName;
	}
	public void setCoursesName(String coursesName) {
		CoursesName = coursesName;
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
	public String getPlanStartDate() {
		return PlanStartDate;
	}
	public void setPlanStartDate(String planStartDate) {
		PlanStartDate = planStartDate;
	}
	public String getLecturerSynopsis() {
		return LecturerSynopsis;
	}
	public void setLecturerSynopsis(String lecturerSynopsis) {
		LecturerSynopsis = lecturerSynopsis;
	}
	public String getUserNum() {
		return UserNum;
	}
	public void setUserNum(String userNum) {
		UserNum = userNum;
	}
	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	public ArrayList<Categorys> getCategorys() {
		return Categorys;
	}
	public void setCategorys(ArrayList<Categorys> categorys) {
		Categorys = categorys;
	}
	public String getPlanEndDate() {
		return PlanEndDate;
	}
	public void setPlanEndDate(String planEndDate) {
		PlanEndDate = planEndDate;
	}
	public String getItemStatus() {
		return ItemStatus;
	}
	public void setItemStatus(String itemStatus) {
		ItemStatus = itemStatus;
	}
	
}
