/*
 * Has getters only, no setters, and every value, Price and UserNum included, is held as a String.
 */
package com.hs.order;

import java.util.List;

import com.hs.course.shoppingcart.Categorys;

/**
 * One course line of an order.
 */
public class Courses {
	private String CoursesID;
	private String CoursesName;
	private String CoursesType;
	private String CoverImage;
	/**
	 * The price is text, so any sum or comparison must parse it first.
	 */
	private String Price;
	private String UserNum;
	/**
	 * The field has the same name as its element type; Java tells them apart by where each name is
	 * used.
	 */
	private List<Categorys> Categorys;

	public String getCoursesID() {
		return CoursesID;
	}

	public String getCoursesName() {
		return CoursesName;
	}

	public String getCoursesType() {
		return CoursesType;
	}

	public String getCoverImage() {
		return CoverImage;
	}

	public String getPrice() {
		return Price;
	}

	public String getUserNum() {
		return UserNum;
	}

	public List<Categorys> getCategorys() {
		return Categorys;
	}
}
