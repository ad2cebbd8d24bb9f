/*
 * Holds one challenge's data, with getters and setters that neither check nor convert values.
 * Every field but subcategory_id is a String and starts as null.
 */
package com.mellevel.cricketquiz.bean;

public class Challenge {
	/**
	 * An int, so it reads 0 until set.
	 */
	private int subcategory_id;
	private String user_name = null;
	private String challenge_id = null;
	private String user_id = null;
	private String user_name_B = null;
	/**
	 * Kept as raw text; nothing here parses it as a time.
	 */
	private String initiated_time = null;
	private String winner_name = null;
	/**
	 * Stored as a string like the other fields.
	 */
	private String win_loss_image = null;
	public int getSubcategory_id() {
		return subcategory_id;
	}
	public void setSubcategory_id(int subcategory_id) {
		this.subcategory_id = subcategory_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getChallenge_id() {
		return challenge_id;
	}
	public void setChallenge_id(String challenge_id) {
		this.challenge_id = challenge_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name_B() {
		return user_name_B;
	}
	public void setUser_name_B(String user_name_B) {
		this.user_name_B = user_name_B;
	}
	public String getInitiated_time() {
		return initiated_time;
	}
	public void setInitiated_time(String initiated_time) {
		this.initiated_time = initiated_time;
	}
	public String getWinner_name() {
		return winner_name;
	}
	public void setWinner_name(String winner_name) {
		this.winner_name = winner_name;
	}
	public String getWin_loss_image() {
		return win_loss_image;
	}
	public void setWin_loss_image(String win_loss_image) {
		this.win_loss_image = win_loss_image;
	}
}
