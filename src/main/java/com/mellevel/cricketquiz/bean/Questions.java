/*
 * Holds one quiz question: id, type, text, scoring and difficulty numbers, a maximum time,
 * resource and image URLs, a correct_option string, a language id and a list of Answers. All
 * fields are public, and the getters and setters pass values through without checking.
 */
package com.mellevel.cricketquiz.bean;

import java.util.ArrayList;

public class Questions {

	public int    questionID;
	/**
	 * The int fields start at 0 and the String and list fields start at null until set.
	 */
	public int    questionType;
	public String questionDesc;
	public int    questionMaxScore;
	public String questionScoreType;
	public int    questionDifficultyLevel;
	public int    questionMaxTime;
	public String resource_ref;
	public String questionResourceUrl;
	/**
	 * The field name begins with a capital letter, unlike the others.
	 */
	public String QuestionImageUrl;
	/**
	 * Stored as a String, separate from the answers in que_answer_options; nothing here keeps the
	 * two in step.
	 */
	public String correct_option;
	public String langId;
	/**
	 * Null until set, and stored by reference through the setter, so the caller and this object
	 * share one list.
	 */
	public ArrayList<Answers> que_answer_options;
	
	
	public String getLangId() {
		return langId;
	}


	public void setLangId(String langId) {
		this.langId = langId;
	}


	public String getQuestionImageUrl() {
		return QuestionImageUrl;
	}


	/**
	 * The parameter differs from the field only in case, so plain assignment targets the field
	 * without "this".
	 */
	public void setQuestionImageUrl(String questionImageUrl) {
		QuestionImageUrl = questionImageUrl;
	}


	/**
	 * Returns the stored list itself, so changes to it also change this question's options.
	 */
	public ArrayList<Answers> getQue_answer_options() {
		return que_answer_options;
	}


	public void setQue_answer_options(ArrayList<Answers> que_answer_options) {
		this.que_answer_options = que_answer_options;
	}


	public String getResource_ref() {
		return resource_ref;
	}


	public void setResource_ref(String resource_ref) {
		this.resource_ref = resource_ref;
	}


	public int getQuestionID() {
		return questionID;
	}


	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}


	


	public String getQuestionDesc() {
		return questionDesc;
	}


	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}


	public String getCorrect_option() {
		return correct_option;
	}


	public void setCorrect_option(String correct_option) {
		this.correct_option = correct_option;
	}


	public int getQuestionType() {
		return questionType;
	}


	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}


	public String getQuestionScoreType() {
		return questionScoreType;
	}


	public void setQuestionScoreType(String questionScoreType) {
		this.questionScoreType = questionScoreType;
	}


	/**
	 * The getters and setters for score, difficulty and time neither check nor limit their values.
	 */
	public int getQuestionMaxScore() {
		return questionMaxScore;
	}


	public void setQuestionMaxScore(int questionMaxScore) {
		this.questionMaxScore = questionMaxScore;
	}


	public int getQuestionDifficultyLevel() {
		return questionDifficultyLevel;
	}


	public void setQuestionDifficultyLevel(int questionDifficultyLevel) {
		this.questionDifficultyLevel = questionDifficultyLevel;
	}


	public String getQuestionResourceUrl() {
		return questionResourceUrl;
	}


	public void setQuestionResourceUrl(String questionResourceUrl) {
		this.questionResourceUrl = questionResourceUrl;
	}


	public int getQuestionMaxTime() {
		return questionMaxTime;
	}


	public void setQuestionMaxTime(int questionMaxTime) {
		this.questionMaxTime = questionMaxTime;
	}


	

}
