/*
 * Holds one competition or quiz entry: id, title, coin value, descriptive text, and a set of date,
 * time and image strings. Every field but is_paid is public, and each has a getter and setter that
 * pass values through unchanged. No date or time is parsed here, so callers must read the string
 * formats themselves.
 */
package com.mellevel.cricketquiz.bean;

public class Competition {
	public int quiz_id;
	public String quiz_title;
	/**
	 * An int, so it reads 0 until set.
	 */
	public int coin_value;
	/**
	 * All date and time fields are plain strings that start as null.
	 */
	public String quiz_added_date;

	public String quiz_info_updated_on;
	public String images_updated_on;

	public String quiz_modified_date;
	public String instructions;
	public String quiz_desc;
	public String quiz_type;
	public String competition_start_time;
	public String competition_end_time;
	/**
	 * time_to_end and time_to_start are strings like the dates, not numbers.
	 */
	public String time_to_end;
	public String time_to_start;
	public String quiz_start_date;
	public String quiz_end_date;
	public String card_type;
	/**
	 * The four image fields are stored separately; nothing here chooses between them.
	 */
	public String image_before_competition;
	public String image_during_competition;
	public String image_after_competition;
	public String image_result_of_competition;
	/**
	 * ordinal and downloaded are strings, so any numeric or true/false meaning needs parsing by
	 * the caller.
	 */
	public String ordinal;
	public String downloaded;
	/**
	 * Package-private, unlike the public fields, so outside the package it is reached only through
	 * isIs_paid and setIs_paid. It defaults to false.
	 */
	boolean is_paid;
	
	
	/**
	 * The accessor name repeats "is" because it is built from the field name is_paid.
	 */
	public boolean isIs_paid() {
		return is_paid;
	}

	public void setIs_paid(boolean is_paid) {
		this.is_paid = is_paid;
	}

	public String getTime_to_start() {
		return time_to_start;
	}

	public void setTime_to_start(String time_to_start) {
		this.time_to_start = time_to_start;
	}

	

	public String getQuiz_start_date() {
		return quiz_start_date;
	}

	public void setQuiz_start_date(String quiz_start_date) {
		this.quiz_start_date = quiz_start_date;
	}

	public String getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(String ordinal) {
		this.ordinal = ordinal;
	}

	public String getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}

	public String getTime_to_end() {
		return time_to_end;
	}

	public void setTime_to_end(String time_to_end) {
		this.time_to_end = time_to_end;
	}

	public String getQuiz_end_date() {
		return quiz_end_date;
	}

	public void setQuiz_end_date(String quiz_end_date) {
		this.quiz_end_date = quiz_end_date;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getImages_updated_on() {
		return images_updated_on;
	}

	public void setImages_updated_on(String images_updated_on) {
		this.images_updated_on = images_updated_on;
	}

	public String getQuiz_info_updated_on() {
		return quiz_info_updated_on;
	}

	public void setQuiz_info_updated_on(String quiz_info_updated_on) {
		this.quiz_info_updated_on = quiz_info_updated_on;
	}

	public String getImage_result_of_competition() {
		return image_result_of_competition;
	}

	public void setImage_result_of_competition(
			String image_result_of_competition) {
		this.image_result_of_competition = image_result_of_competition;
	}

	public String getImage_after_competition() {
		return image_after_competition;
	}

	public void setImage_after_competition(String image_after_competition) {
		this.image_after_competition = image_after_competition;
	}

	public String getImage_before_competition() {
		return image_before_competition;
	}

	public void setImage_before_competition(String image_before_competition) {
		this.image_before_competition = image_before_competition;
	}

	public String getImage_during_competition() {
		return image_during_competition;
	}

	public void setImage_during_competition(String image_during_competition) {
		this.image_during_competition = image_during_competition;
	}

	public int getCoin_value() {
		return coin_value;
	}

	public void setCoin_value(int coin_value) {
		this.coin_value = coin_value;
	}

	public String getCompetition_end_time() {
		return competition_end_time;
	}

	public void setCompetition_end_time(String competition_end_time) {
		this.competition_end_time = competition_end_time;
	}

	public String getCompetition_start_time() {
		return competition_start_time;
	}

	public void setCompetition_start_time(String competition_start_time) {
		this.competition_start_time = competition_start_time;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getQuiz_added_date() {
		return quiz_added_date;
	}

	public void setQuiz_added_date(String quiz_added_date) {
		this.quiz_added_date = quiz_added_date;
	}

	public String getQuiz_desc() {
		return quiz_desc;
	}

	public void setQuiz_desc(String quiz_desc) {
		this.quiz_desc = quiz_desc;
	}

	public int getQuiz_id() {
		return quiz_id;
	}

	public void setQuiz_id(int quiz_id) {
		this.quiz_id = quiz_id;
	}

	public String getQuiz_modified_date() {
		return quiz_modified_date;
	}

	public void setQuiz_modified_date(String quiz_modified_date) {
		this.quiz_modified_date = quiz_modified_date;
	}

	public String getQuiz_title() {
		return quiz_title;
	}

	public void setQuiz_title(String quiz_title) {
		this.quiz_title = quiz_title;
	}

	public String getQuiz_type() {
		return quiz_type;
	}

	public void setQuiz_type(String quiz_type) {
		this.quiz_type = quiz_type;
	}
}
