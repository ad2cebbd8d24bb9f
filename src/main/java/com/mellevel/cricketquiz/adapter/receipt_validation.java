/*
 * Checks a Google Play purchase with the game server and, if the server accepts it, stores the
 * returned coin balance and consumes the purchase. A background task builds a request URL from the
 * product id, user id, app version and the purchase token and order id held in PremiumActivity.p,
 * then POSTs it. The response body passes to onPostExecute through a field. Every path ends by
 * clearing the shared PremiumActivity.isPurchasing flag; the success path clears it only in the
 * consume callback.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.billing.IabHelper;
import com.mellevel.cricketquiz.billing.IabResult;
import com.mellevel.cricketquiz.billing.Purchase;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.PremiumActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

	class receipt_validation extends AsyncTask<String, Void, Void> {
		/**
		 * Written on the background thread and read on the UI thread in onPostExecute. It stays
		 * null when the request throws, and onPostExecute then does nothing.
		 */
		String jsonString = null;
		private Utils utils;

		/**
		 * Takes Utils from the application's static context, so the task can be built without an
		 * Activity.
		 */
		public receipt_validation() {
			utils = Utils.getUtilsInstance(CricketQuiz.getStaticContext());

		}

		/**
		 * productId must hold at least one element, and PremiumActivity.p must already be set,
		 * because its token and order id are read here. The method always returns null; the result
		 * travels in jsonString.
		 */
		@Override
		protected Void doInBackground(String... productId) {
			// Every value goes in the query string, and the POST carries no body.
			String url = "http://203.0.113.10:8080/cricket/Query.jsp?" + "action=process_iap&os=android"
					+
					 Utils.androidOS + "&user_id="+ utils.getUserID(CricketQuiz.getStaticContext())
					+"&product_id=" + productId[0] + "&app_version="+ utils.appVersion() +"&source=google"
					+"&purchase_token=" + PremiumActivity.p.getToken()
					+"&order_id=" + PremiumActivity.p.getOrderId();
			// Only spaces are escaped, so "a b" becomes "a%20b"; all other characters are sent as
			// they are.
			url = url.replace(" ", "%20");
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			// Connecting and reading each time out after 30 seconds. A timeout throws IOException,
			// which the catch below handles.
			HttpConnectionParams.setTcpNoDelay(httpParameters, true);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(GCMConfig.url(url));
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			try {
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity  = response.getEntity();
				jsonString = EntityUtils.toString(resEntity);
			} catch (ParseException e) {
				PremiumActivity.isPurchasing = false;
				Log.e("PremiumAdapter2",e == null ? "Exception" : String.valueOf(e.getMessage()));

			} catch (IOException e) {
				PremiumActivity.isPurchasing = false;
				Log.e("PremiumAdapter3",e == null ? "Exception" : String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			String responseText = jsonString;
			try {
				if (responseText != null) {

					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						if (jsonObject.has("status")) {
							// Only status 1 counts as accepted. Any other status, or a missing
							// status key, clears the flag and changes nothing.
							if (jsonObject.getInt("status") == 1) {
								jsonObject
										.getInt("current_balance_of_coins");
								SharedPreferences sharedCoinPrefs = PreferenceManager
										.getDefaultSharedPreferences(CricketQuiz.getStaticContext());
								SharedPreferences.Editor editor = sharedCoinPrefs.edit();
								// The balance reported by the server replaces the stored
								// coins_count rather than being added to it.
								editor.putInt("coins_count",jsonObject.getInt("current_balance_of_coins"));
								editor.commit();
								sharedCoinPrefs.edit().putBoolean("purchase", false).commit();
								// Consuming through the shared IabHelper lets Google Play sell the
								// same product again.
								PremiumActivity.mHelper.consumeAsync(PremiumActivity.p,
										new IabHelper.OnConsumeFinishedListener() {
									@Override
									public void onConsumeFinished(Purchase purchase, IabResult result) {
										// Success and failure of the consume both clear the flag.
										if (result.isSuccess()) {
											PremiumActivity.isPurchasing = false;
										} else if (result.isFailure()) {
											PremiumActivity.isPurchasing = false;
										}
										Log.e("premiumAdapter_purchase_consumed", "purchase consumed successfully");
									}
								});
							} else {

								PremiumActivity.isPurchasing =false;
							}

						} else {
							PremiumActivity.isPurchasing =false;
						}
					} else {
						PremiumActivity.isPurchasing =false;
					}
				} 
			} catch (Exception e) {
				Log.e("PremiumAdapter4",e == null ? "Exception" : String.valueOf(e.getMessage()));
				PremiumActivity.isPurchasing =false;

			}

		}
	}
