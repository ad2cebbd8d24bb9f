/*
 * Carries the details of one redeem offer as private String fields, each reached only through its
 * getter and setter.
 */
package com.mellevel.cricketquiz.bean;

public class Redeem {
	
	/**
	 * The explicit null initializers match the default that the last three fields get implicitly,
	 * so every field starts as null.
	 */
	private String offer_value = null;
	private String offer_name = null;
	/**
	 * Kept as a String rather than a number, so the setter accepts any text and callers must parse
	 * it themselves before doing arithmetic.
	 */
	private String offers_coin_consumed = null;
	private String offer_code = null;
	private String offer_validity = null;
	private String offer_vocpin;
	private String offer_tc;
	private String offer_desc;
	
	public String getOffer_name() {
		return offer_name;
	}
	public void setOffer_name(String offer_name) {
		this.offer_name = offer_name;
	}
	public String getOffer_value() {
		return offer_value;
	}
	public void setOffer_value(String offer_value) {
		this.offer_value = offer_value;
	}
	public String getOffers_coin_consumed() {
		return offers_coin_consumed;
	}
	public void setOffers_coin_consumed(String offers_coin_consumed) {
		this.offers_coin_consumed = offers_coin_consumed;
	}
	public String getOffer_code() {
		return offer_code;
	}
	public void setOffer_code(String offer_code) {
		this.offer_code = offer_code;
	}
	public String getOffer_validity() {
		return offer_validity;
	}
	public void setOffer_validity(String offer_validity) {
		this.offer_validity = offer_validity;
	}
	public String getOffer_vocpin() {
		return offer_vocpin;
	}
	public void setOffer_vocpin(String offer_vocpin) {
		this.offer_vocpin = offer_vocpin;
	}
	public String getOffer_tc() {
		return offer_tc;
	}
	public void setOffer_tc(String offer_tc) {
		this.offer_tc = offer_tc;
	}
	public String getOffer_desc() {
		return offer_desc;
	}
	public void setOffer_desc(String offer_desc) {
		this.offer_desc = offer_desc;
	}
}
