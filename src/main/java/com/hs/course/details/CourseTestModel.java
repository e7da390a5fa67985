/*
 * Serializable quiz question for a course, carrying its name, owning course, timestamps and the
 * answer options as an ArrayList of QuestionItemList. ArrayList and QuestionItemList are both
 * Serializable, so a question serializes together with its options.
 */
package com.hs.course.details;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseTestModel implements Serializable{
	private static final long serialVersionUID = 1L;
	 private String ID;
	 private String QuestionName;
	 private String CoursesID; 
	 private String CreateDate; 
	 private String UpdateDate; 
	 private ArrayList<QuestionItemList> QuestionItemList;
	 
	 
	 

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getQuestionName() {
		return QuestionName;
	}

	public void setQuestionName(String questionName) {
		QuestionName = questionName;
	}

	public String getCoursesID() {
		return CoursesID;
	}

	public void setCoursesID(String coursesID) {
		CoursesID = coursesID;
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

	public ArrayList<QuestionItemList> getQuestionItemList() {
		return QuestionItemList;
	}

	public void setQuestionItemList(
			ArrayList<QuestionItemList> QuestionItemList) {
		// The parameter has the same name as the field, so this. is required; without it the
		// assignment would write the parameter to itself and leave the field null.
		this.QuestionItemList = QuestionItemList;
	}

	
}
