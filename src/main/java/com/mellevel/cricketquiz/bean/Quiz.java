/*
 * Holds one quiz's data as public fields, each mirrored by a getter and setter, with its questions
 * kept in a list of Quizzes. Because every field is public, callers may read or write a field
 * directly or through its accessor, and both reach the same value. Some values have two readers or
 * writers: id is read by getId and getID and written by setId and setID, and downloaded is read by
 * both getDownloaded and isDownloaded.
 */
package com.mellevel.cricketquiz.bean;

import java.util.ArrayList;

public class Quiz {
	public int id;
	public int downloaded;
	public String type;
	public String title;
	public String datetime;
	public String android_product_id;
	public String subscription_id;
	public String desc;
	/**
	 * Stores the list reference handed to setQuiz as is, so later changes the caller makes to that
	 * list show up here; it stays null until set.
	 */
	public ArrayList<Quizzes> quiz;
	/**
	 * Stored as an int with no range check, so a negative value is kept unchanged.
	 */
	public int coin_value;
	public String imageUrl;
	public int completedQuiz;
	public String instructions;
	public String color_code_android;
	public String innerImageUrl;
	public String dateRecently;
	
	/**
	 * The int fields below take any value their setters are given; nothing restricts them to
	 * particular flag values.
	 */
	public String lang_id;
	public int is_deleted;
	public int is_persistent;
	
	public int getSubcategory_id() {
		return subcategory_id;
	}

	public void setSubcategory_id(int subcategory_id) {
		this.subcategory_id = subcategory_id;
	}

	/**
	 * Declared after its accessors, which Java allows because field order inside a class does not
	 * affect access from methods.
	 */
	public int subcategory_id;
	
	public int is_competation;
	public int is_featuredtopic;
	public int is_live;

	public int getIs_persistent() {
		return is_persistent;
	}

	public void setIs_persistent(int is_persistent) {
		this.is_persistent = is_persistent;
	}

	public int getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getLang_id() {
		return lang_id;
	}

	public void setLang_id(String lang_id) {
		this.lang_id = lang_id;
	}

	public String getColor_code_android() {
		return color_code_android;
	}

	public void setColor_code_android(String color_code_android) {
		this.color_code_android = color_code_android;
	}

	public String getInnerImageUrl() {
		return innerImageUrl;
	}

	public void setInnerImageUrl(String innerImageUrl) {
		this.innerImageUrl = innerImageUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getIs_featuredtopic() {
		return is_featuredtopic;
	}

	public void setIs_featuredtopic(int is_featuredtopic) {
		this.is_featuredtopic = is_featuredtopic;
	}

	public int getIs_competation() {
		return is_competation;
	}

	public void setIs_competation(int is_competation) {
		this.is_competation = is_competation;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getDateRecently() {
		return dateRecently;
	}

	public void setDateRecently(String dateRecently) {
		this.dateRecently = dateRecently;
	}

	public int getCompletedQuiz() {
		return completedQuiz;
	}

	public void setCompletedQuiz(int completedQuiz) {
		this.completedQuiz = completedQuiz;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Reads the same field as getId, so either name returns the one stored id.
	 */
	public int getID() {
		return this.id;
	}
	public void setID(int id) {
		this.id = id;
	}
	
	public int getCoin_value() {
		return coin_value;
	}
	public void setCoin_value(int coin_value) {
		this.coin_value = coin_value;
	}
	/**
	 * Returns the same int as getDownloaded despite the is prefix, so callers get a number, not a
	 * boolean.
	 */
	public int isDownloaded() {
		return downloaded;
	}
	public String getAndroid_product_id() {
		return android_product_id;
	}
	public void setAndroid_product_id(String android_product_id) {
		this.android_product_id = android_product_id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getSubscription_id() {
		return subscription_id;
	}
	public void setSubscription_id(String subscription_id) {
		this.subscription_id = subscription_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public ArrayList<Quizzes> getQuiz() {
		return quiz;
	}
	public void setQuiz(ArrayList<Quizzes> quiz) {
		this.quiz = quiz;
	}
}
