/*
 * Reconciles in-app purchases with the server each time the service handles an intent.
 * onHandleIntent starts IabHelper setup and, when a network is available, runs PurchaseAsync. That
 * task fetches the list of consumable products from the server and then asks the billing helper
 * for the user's inventory. For every listed product that the inventory shows as owned, a
 * receipt_validation task sends the purchase token and order id to the server; only a status of 1
 * in its reply clears the "purchase" preference and consumes the purchase. The inventory reaches
 * those tasks through the static field p and the product list through products, so both must be
 * filled before the validation tasks start.
 */
package com.mellevel.cricketquiz.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.bean.premium;
import com.mellevel.cricketquiz.billing.IabHelper;
import com.mellevel.cricketquiz.billing.IabResult;
import com.mellevel.cricketquiz.billing.Inventory;
import com.mellevel.cricketquiz.billing.Purchase;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.PremiumActivity;
import com.galnevia.cricketquiz.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "rawtypes" })
public class PurchaseService extends IntentService {

	// Resolved once per instance, trying the base context first, then the application context,
	// then CricketQuiz's static context.
	Context context;
	public boolean running = false;
	IabHelper mHelper;
	SharedPreferences prefs;
	private Utils utils;
	public PurchaseService() {
		super(null);
	}

	ArrayList<premium> products;

	@Override
	protected void onHandleIntent(Intent intent) {

		if (context == null) {
			context = getBaseContext();
			context = context == null ? getApplicationContext() : context;
			context = context == null ? CricketQuiz.getStaticContext()
					: context;

		}
		utils = Utils.getUtilsInstance(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Setup runs asynchronously. The inventory query in PurchaseAsync later uses this same
		// helper, after the product list has come back from the server.
		mHelper = new IabHelper(this, getResources().getString(
				R.string.publicKey));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					Log.e("purchases", "setup failed");
				} else {
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					Log.d("purchases", "Setup finished.");

				}
			}
		});

		// Without a connection nothing further happens for this intent, and owned purchases wait
		// for a later one.
		if (utils.isConnected(context)) {
			PurchaseAsync obj = new PurchaseAsync();
			obj.executeOnExecutor(utils.getExecutorInstance());
		}
	}

	// Makes the network call off the main thread, then does all parsing, the inventory query and
	// the task launches in onPostExecute on the main thread.
	class PurchaseAsync extends AsyncTask<Void, Void, Void> {

		String jsonString = null;

		@Override
		protected Void doInBackground(Void... params) {

			// The request parameters travel in the query string; no entity is set on the POST even
			// though a JSON content type is declared.
			String Post_str = "http://203.0.113.10:8080/cricket/Query.jsp"
					+ "?action=get_consumable_products&os=android"
					+ Utils.androidOS + "&app_version=" + utils.appVersion()
					+ "&user_id=" + utils.getUserID(getApplicationContext());
			try {
				
				HttpParams param = new BasicHttpParams();
				HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
				HttpConnectionParams.setTcpNoDelay(param, true);
				HttpConnectionParams.setConnectionTimeout(param, 30000);
				HttpConnectionParams.setSoTimeout(param, 30000);
				

	            HttpClient httpClient = new DefaultHttpClient(param);
	            HttpPost httpost = new HttpPost(GCMConfig.url(Post_str));
	            
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				
				HttpResponse response;
				
				response = httpClient.execute(httpost);
				// On a ParseException or IOException jsonString stays null, and onPostExecute then
				// does nothing.
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (org.apache.http.ParseException e1) {

				Log.e("PurchaseService", e1 == null ? "  Exception" : String
						.valueOf(e1.getMessage()));
			} catch (IOException e1) {

				Log.e("PurchaseService", e1 == null ? "  Exception" : String
						.valueOf(e1.getMessage()));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (jsonString != null) {

					JSONObject topobj = new JSONObject(jsonString);
					if (topobj != null)
						if (topobj.has("products")) {

							JSONArray topArray = topobj.getJSONArray("products");

							// A fresh list replaces any earlier one on each run, so products holds
							// only the server's latest answer.
							products = new ArrayList<premium>(0);
							for (int i = 0; i < topArray.length(); i++) {

								premium product = new premium();

								JSONObject Object = topArray.getJSONObject(i);
								Log.e("check", "products size is "
										+ products.size());

								if (Object.has("product_detail_id")) {
									product.set_id(Object
											.getInt("product_detail_id"));
								}
								if (Object.has("title")) {
									product.set_title(Object
											.getString("title"));
								}
								if (Object.has("platform_id")) {
									// platform_id is the key used below to match inventory
									// purchases and to build the validation request.
									product.set_product_id(Object
											.getString("platform_id"));
								}
								if (Object.has("desc")) {
									product.set_detail(Object
											.getString("desc"));
								}
								// The price is left empty; only the server's id, title, platform
								// id, description and coin count are kept.
								product.set_price("");

								if (Object.has("no_of_coins")) {
									product.setCount(Object
											.getInt("no_of_coins"));
								}

								products.add(product);

							}

							mHelper.queryInventoryAsync(
									new IabHelper.QueryInventoryFinishedListener() {
										@Override
										public void onQueryInventoryFinished(
												IabResult result, Inventory inv) {
											if (result.isFailure()) {
												Log.e("purchases",
														"purchases query failed");
											} else
												{
													Log.e("purchases", "Inventory finished.");

												List<Purchase> uncons_in_appbilling = inv
														.getAllPurchases();
												
												if(uncons_in_appbilling.isEmpty()) {
													Log.e("purchases", "no purchases to consume");
												}
												
												if (!uncons_in_appbilling.isEmpty()) {

													// p must be assigned before the validation tasks
													// start, because each one reads its purchase token
													// and order id from it in doInBackground.
													p = inv;
													// validate every owned product on the server
													for (int i = 0; i < products
															.size(); i++) {
														// Only products present in both the server list and
														// the inventory are validated; an owned item missing
														// from the server list is left alone.
														if (inv.hasPurchase(products
																.get(i)
																.get_product_id())) {
															receipt_validation async = new receipt_validation();
															async.executeOnExecutor(utils.getExecutorInstance(),
															products
																	.get(i)
																	.get_product_id());
														}
													}
												}
											}
										}
									});

						}
				}
			} catch (Exception e) {
				Log.e("PurchaseService", e == null ? " postexecute purchaseasync exception" : String.valueOf(e.getMessage()));
			}

		}
	}

	// Shared by all instances; it holds the inventory from the latest query that returned at least
	// one purchase.
	public static Inventory p = null;

	// Validates one purchase, whose product id is passed as the sole execute argument, and
	// consumes it when the server confirms.
	class receipt_validation extends AsyncTask<String, Void, Void> {

		String jsonString = null;
		String productId = null;

		@Override
		protected Void doInBackground(String... params) {

			productId = params[0];
			
			// Spaces anywhere in the assembled URL, including in the token or the order id, become
			// %20; no other characters are escaped.
			String verify_url = ("http://203.0.113.10:8080/cricket/Query.jsp"
					+ "?action=process_iap&os=android" + Utils.androidOS
					+ "&user_id=" + utils.getUserID(CricketQuiz
					.getStaticContext()) + "&product_id=" + params[0]
					+ "&app_version=" + utils.appVersion() + "&source=google"
					+ "&purchase_token="
					+ p.getPurchase(params[0]).getToken()
					+ "&order_id=" + p.getPurchase(params[0]).getOrderId())
					.replace(" ", "%20");

			try {

				HttpParams param = new BasicHttpParams();
				HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
				HttpConnectionParams.setTcpNoDelay(param, true);
				HttpConnectionParams.setConnectionTimeout(param, 30000);
				HttpConnectionParams.setSoTimeout(param, 30000);
				

	            HttpClient httpClient = new DefaultHttpClient(param);
	            HttpPost httpost = new HttpPost(GCMConfig.url(verify_url));
	            
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				
				HttpResponse response;
				
				response = httpClient.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (org.apache.http.ParseException e) {
				Log.e("PurchaseService", e == null ? "  Exception" : String
						.valueOf(e.getMessage()));
			} catch (IOException e) {

				Log.e("PurchaseService", e == null ? "  Exception" : String
						.valueOf(e.getMessage()));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (jsonString != null) {

					JSONObject topobj = new JSONObject(jsonString);
					if (topobj != null)
						if (topobj.has("status")) {

							int status = topobj.getInt("status");

							// Any other status, or a reply without one, leaves the purchase
							// unconsumed. It therefore stays in the inventory and is sent again on
							// a later run.
							if (status == 1) {

								int coins = topobj.getInt("no_of_coins_added");
								// The flag is written before consumption starts, so it is cleared
								// even if the consume call then fails.
								prefs.edit().putBoolean("purchase", false)
										.commit();
								// The purchase is looked up in the shared inventory p by the
								// product id saved in doInBackground.
								mHelper.consumeAsync(
										p.getPurchase(productId),
										new IabHelper.OnConsumeFinishedListener() {

											@Override
											public void onConsumeFinished(
													Purchase purchase,
													IabResult result) {
												if (result.isSuccess())
													Log.e("receipt_validation_consumed",
															"consumed successful "
																	+ productId);
												else if (result.isFailure()) {

												}

												Log.e("purchase_consumed",
														"purchase consumed successfully");

											}
										});

								Log.e("receipt_validation",
										"verified successfully");

							}
						}
				}
			} catch (Exception e) {
				Log.e("PurchaseService", e == null ? " post execute reciet_validation exception" : String.valueOf(e.getMessage()));
			}

		}
	}

}
