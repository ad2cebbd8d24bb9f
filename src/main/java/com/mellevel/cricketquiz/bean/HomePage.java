/*
 * Holds a home-page response: a list of Competition entries, a status code, a last-updated time
 * and several Boolean flags. Setters store the values as given.
 */
package com.mellevel.cricketquiz.bean;

import java.util.ArrayList;

public class HomePage {
	/**
	 * The setter keeps the caller's list and the getter returns that same list, so changes on
	 * either side are shared. It is null until set.
	 */
	public ArrayList<Competition> home_compete;
	public String last_updated_time;
	/**
	 * The flags are boxed Booleans that stay null until set; unboxing a null one throws
	 * NullPointerException.
	 */
	public Boolean show_nativecard;
	/**
	 * An int, so it reads 0 until set.
	 */
	public int status;
	public Boolean update_nativecard;
	public Boolean update_newtopic;
	public Boolean update_app_theme;
	public Boolean update_tournament;
	public Boolean enable_custom_app_theme;
	public Boolean show_news_card;

	public Boolean getShow_news_card() {
		return show_news_card;
	}

	public void setShow_news_card(Boolean show_news_card) {
		this.show_news_card = show_news_card;
	}

	public Boolean getEnable_custom_app_theme() {
		return enable_custom_app_theme;
	}

	public void setEnable_custom_app_theme(Boolean enable_custom_app_theme) {
		this.enable_custom_app_theme = enable_custom_app_theme;
	}

	public Boolean getUpdate_app_theme() {
		return update_app_theme;
	}

	public void setUpdate_app_theme(Boolean update_app_theme) {
		this.update_app_theme = update_app_theme;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Boolean getUpdate_newtopic() {
		return update_newtopic;
	}

	public void setUpdate_newtopic(Boolean update_newtopic) {
		this.update_newtopic = update_newtopic;
	}

	public Boolean getUpdate_nativecard() {
		return update_nativecard;
	}

	public void setUpdate_nativecard(Boolean update_nativecard) {
		this.update_nativecard = update_nativecard;
	}

	public Boolean getUpdate_tournament() {
		return update_tournament;
	}

	public void setUpdate_tournament(Boolean update_tournament) {
		this.update_tournament = update_tournament;
	}

	/**
	 * Returned exactly as stored, with no parsing.
	 */
	public String getLast_updated_time() {
		return last_updated_time;
	}

	public void setLast_updated_time(String last_updated_time) {
		this.last_updated_time = last_updated_time;
	}

	public Boolean getShow_nativecard() {
		return show_nativecard;
	}

	public void setShow_nativecard(Boolean show_nativecard) {
		this.show_nativecard = show_nativecard;
	}

	public ArrayList<Competition> getHome_compete() {
		return home_compete;
	}

	public void setHome_compete(ArrayList<Competition> home_compete) {
		this.home_compete = home_compete;
	}
}
