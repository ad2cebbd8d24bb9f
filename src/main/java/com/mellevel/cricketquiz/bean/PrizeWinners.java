/*
 * Holds one prize winner's user id and name, prize description, currency and value, and a sequence
 * number. All fields are package-private and reached through plain getters and setters.
 */
package com.mellevel.cricketquiz.bean;

public class PrizeWinners {

	String user_id = null;
	String user_name = null;
	String prize_desc = null;
	String prize_currency = null;
	/**
	 * The prize value is a String, so arithmetic on it needs parsing.
	 */
	String prize_value = null;
	/**
	 * Starts at 0 and is changed only through setSeq.
	 */
	int seq = 0;
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getPrize_currency() {
		return prize_currency;
	}
	public void setPrize_currency(String prize_currency) {
		this.prize_currency = prize_currency;
	}
	public String getPrize_value() {
		return prize_value;
	}
	public void setPrize_value(String prize_value) {
		this.prize_value = prize_value;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getPrize_desc() {
		return prize_desc;
	}
	public void setPrize_desc(String prize_desc) {
		this.prize_desc = prize_desc;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
