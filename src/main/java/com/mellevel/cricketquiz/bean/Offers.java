/*
 * Holds one offer's id, name, cost, remaining count, used marker and image and terms URLs. It
 * extends Activity, but the shown members only store and return fields.
 */
package com.mellevel.cricketquiz.bean;

import android.app.Activity;

public class Offers extends Activity {
	/**
	 * Every field is a String, even counts and costs, so a caller must parse them before doing
	 * arithmetic.
	 */
	private String offers_left;
	private String offer_coin_cost;
	private String already_used;
	/**
	 * offer_id is a String too, so ids are compared as text.
	 */
	private String offer_id;
	private String offer_name;
	private String thumbnail_url;
	private String tc_url;
	
	public String getAlready_used() {
		return already_used;
	}
	public void setAlready_used(String already_used) {
		this.already_used = already_used;
	}
	public String getOffer_coin_cost() {
		return offer_coin_cost;
	}
	public void setOffer_coin_cost(String offer_coin_cost) {
		this.offer_coin_cost = offer_coin_cost;
	}
	public String getOffer_name() {
		return offer_name;
	}
	public void setOffer_name(String offer_name) {
		this.offer_name = offer_name;
	}
	public String getOffers_left() {
		return offers_left;
	}
	public void setOffers_left(String offers_left) {
		this.offers_left = offers_left;
	}
	public String getThumbnail_url() {
		return thumbnail_url;
	}
	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
	public String getOffer_id() {
		return offer_id;
	}
	public void setOffer_id(String offer_id) {
		this.offer_id = offer_id;
	}
	public String getTc_url() {
		return tc_url;
	}
	public void setTc_url(String tc_url) {
		this.tc_url = tc_url;
	}
	

}
