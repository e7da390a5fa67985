/*
 * Serializable bean for one answer option of a quiz question, linked back by QuestionID and
 * carrying its text, correctness flag and score as Strings.
 */
package com.hs.course.details;

import java.io.Serializable;

public class QuestionItemList implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 表主键 id */
	private String ID;
	/** 问题ID */
	private String QuestionID;
	/** 选项 */
	private String ItemName;
	/** 是否正确答案 */
	private String IsAnswer;
	/** 选择答案增加分数 */
	private String Score;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getIsAnswer() {
		return IsAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		IsAnswer = isAnswer;
	}

	/**
	 * Score is text, so adding up the scores of chosen options needs parsing first, and a score
	 * that was never set is returned as null.
	 */
	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

}
