/*
 * The real Inventory also has erasePurchase and getAllOwnedSkus, which this one lacks.
 */
package com.mellevel.cricketquiz.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for what Google Play reports the user owns: the owned purchases by product id, and the
 * product details (none in the stand-in store).
 */
public class Inventory {

	private final Map<String, Purchase> purchases;
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = new HashMap<String, Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
