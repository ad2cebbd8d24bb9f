package com.mellevel.cricketquiz.billing;

/**
 * Stand-in for the Google Play details of a product (the stand-in store lists none).
 */
public class SkuDetails {

	private final String price;

	/**
	 * Holds only a price, where the real SkuDetails parses title, description and type from JSON.
	 */
	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
