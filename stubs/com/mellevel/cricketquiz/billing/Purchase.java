/*
 * Lacks the real Purchase's item type, purchase time and state, original JSON and signature.
 */
package com.mellevel.cricketquiz.billing;

/**
 * Stand-in for a Google Play purchase that the user owns.
 */
public class Purchase {

	private final String sku;
	private final String token;
	private final String orderId;
	private final String developerPayload;

	Purchase(String sku, String token, String orderId, String developerPayload) {
		this.sku = sku;
		this.token = token;
		this.orderId = orderId;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
