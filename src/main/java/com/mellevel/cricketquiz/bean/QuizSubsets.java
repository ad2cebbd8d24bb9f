/*
 * Groups the questions of one quiz subset under its id, as a list of TestSubset entries, with a
 * power play flag.
 */
package com.mellevel.cricketquiz.bean;

import java.util.ArrayList;

public class QuizSubsets {
	public int quiz_subset_id;
	public ArrayList<TestSubset> questions;
	/**
	 * Boxed Boolean, so it is null when never set, and unboxing it then throws
	 * NullPointerException.
	 */
	public Boolean is_power_play;
	public int getQuiz_subset_id() {
		return quiz_subset_id;
	}
	public void setQuiz_subset_id(int quiz_subset_id) {
		this.quiz_subset_id = quiz_subset_id;
	}
	public ArrayList<TestSubset> getQuestions() {
		return questions;
	}
	public void setQuestions(ArrayList<TestSubset> questions) {
		this.questions = questions;
	}
	public Boolean getIs_power_play() {
		return is_power_play;
	}
	public void setIs_power_play(Boolean is_power_play) {
		this.is_power_play = is_power_play;
	}
	
}
