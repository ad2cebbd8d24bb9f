/*
 * Holds one answer option: its text, answer id, question id, language id, and two fields,
 * ans_is_answ (int) and correct_ans (Boolean). All fields are public, so callers can skip the
 * getters and setters.
 */
package com.mellevel.cricketquiz.bean;

public class Answers {
	public String  ans_desc;
	public int     ans_is_answ;
	public int     answer_id;
	/**
	 * Boxed, so it is null until set.
	 */
	public Boolean correct_ans;
	public String  langID;
	
	
	public String getLangID() {
		return langID;
	}


	public void setLangID(String langID) {
		this.langID = langID;
	}


	/**
	 * May return null; unboxing that null into a boolean throws NullPointerException.
	 */
	public Boolean getCorrect_ans() {
		return correct_ans;
	}


	public void setCorrect_ans(Boolean correct_ans) {
		this.correct_ans = correct_ans;
	}


	public int     question_id;
	
	public int getQuestion_id() {
		return question_id;
	}


	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}


	public int getAnswer_id() {
		return answer_id;
	}


	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}


	public String getAns_desc() {
		return ans_desc;
	}


	public void setAns_desc(String ans_desc) {
		this.ans_desc = ans_desc;
	}


	public int getAns_is_answ() {
		return ans_is_answ;
	}


	public void setAns_is_answ(int ans_is_answ) {
		this.ans_is_answ = ans_is_answ;
	}


}
