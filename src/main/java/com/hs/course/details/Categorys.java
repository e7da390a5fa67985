/*
 * Plain bean for one course category with name, parent link, level, order and validity, all kept
 * as String. CourseDetailsPo holds a list of these in a field that is also named Categorys.
 */
package com.hs.course.details;

public class Categorys {
	/** 课程分类名称 */
	private String CategoryName;
	/** PARENT分类ID */
	private String ParentID;
	/** 分类等级 */
	private String Kind;
	/** 分类序号 */
	private String Index;
	/** 有效性 */
	private String Validity;
	/** ID */
	private String ID;

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getKind() {
		return Kind;
	}

	public void setKind(String kind) {
		Kind = kind;
	}

	/**
	 * Kept as text, so numeric order needs parsing first: compared as strings, "10" comes before
	 * "2".
	 */
	public String getIndex() {
		return Index;
	}

	public void setIndex(String index) {
		Index = index;
	}

	public String getValidity() {
		return Validity;
	}

	public void setValidity(String validity) {
		Validity = validity;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

}
