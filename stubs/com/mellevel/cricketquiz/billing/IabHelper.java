package com.mellevel.cricketquiz.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play billing helper: a store where the user never pays. Setup succeeds,
 * a purchase flow ends cancelled by the user, and the inventory holds no product details and only
 * the purchases a test put there with addOwnedPurchaseForTest. Every answer reaches its listener
 * on the main thread.
 */
public class IabHelper {

	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;

	/** The purchases the user owns and has not consumed yet, by product id. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The context and key are ignored: no billing service is bound and no purchase signature is
	 * ever checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the user owns this product (with an empty developer payload) until it is consumed. */
	public static void addOwnedPurchaseForTest(String sku, String token, String orderId) {
		owned.put(sku, new Purchase(sku, token, orderId, ""));
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Always false, where the real helper returns true and reports the purchase when the request
	 * code is its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The owned purchases are copied now, and querySkuDetails and moreSkus are ignored, so no
		// details are ever fetched.
		final Inventory inventory = new Inventory(owned);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "User canceled."), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
