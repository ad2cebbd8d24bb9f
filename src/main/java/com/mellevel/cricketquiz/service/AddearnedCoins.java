/*
 * Credits coins to the user's account on the server and mirrors the new balance locally.
 * doInBackground posts the amount given to execute, the stored user id, the app version and the
 * type "tapjoy". onPostExecute then parses the reply on the main thread. Only a reply whose status
 * is 1 writes current_balance_of_coins into the "coins_count" preference, shows it in the coin
 * label when one was given, and calls tapjoyImp.callSpendCurrency with the same amount, which the
 * coinsvalue field carries from the background step to the callback.
 */
package com.mellevel.cricketquiz.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.galnevia.cricketquiz.R;
import com.galnevia.tapjoy.TapjoyImp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddearnedCoins extends AsyncTask<Integer, Void, String> {
	SharedPreferences pref;
	int coinsvalue;
	TapjoyImp tapjoyImp;
	TextView text_coins;
	Context context;
	Typeface typefont;
	/**
	 * Each task gets its own client, and an AsyncTask instance can only be executed once, so a
	 * client serves a single request.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	HttpPost httpost;

	public AddearnedCoins(Context context, SharedPreferences pref,
			TapjoyImp tapjoyImp, TextView text_coins, Typeface typefont) {
		this.pref = pref;
		this.tapjoyImp = tapjoyImp;
		this.text_coins = text_coins;
		this.context = context;
		this.typefont = typefont;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String jsonResult = "";
		try {
			// params[0] is required. Calling execute with no argument throws here, the exception
			// is caught below, jsonResult stays empty and nothing is credited.
			coinsvalue = params[0];
			// The production_status string resource picks the release or the test endpoint; any
			// value other than "true", in any letter case, selects the test one.
			if (context.getResources().getString(R.string.production_status)
					.equalsIgnoreCase("true")) {
				httpost = new HttpPost(GCMConfig.url("https://api.quizhost.example/fhqrel/add_earned_coins"));
			} else {
				httpost = new HttpPost(GCMConfig.url("https://api.quizhost.example/fhqtest/add_earned_coins"));
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			nameValuePairs.add(new BasicNameValuePair("user_id", pref
					.getString("user_id", "0")));
			nameValuePairs.add(new BasicNameValuePair("no_of_coins", coinsvalue
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("type", "tapjoy"));
			nameValuePairs.add(new BasicNameValuePair("app_ver", context
					.getResources().getString(R.string.app_VersionName)));
			// ref_id is the current time in milliseconds modulo 100000, so it runs from 0 to
			// 99999; for example 1234567 gives 34567.
			nameValuePairs
					.add(new BasicNameValuePair("ref_id", (int) (System
							.currentTimeMillis() % 100000)
							+ ""));
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpost);

			// Write the response in a String to work on that.
			jsonResult = EntityUtils.toString(response.getEntity());
			Log.e("Addearned", jsonResult);

		} catch (Exception e) {
			Log.e("Exception", (e == null ? "EXception" : e.getMessage()));
		}
		return jsonResult;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result from a failed request still passes this check, makes the JSONObject
		// constructor throw, and ends in the log below with nothing changed.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null && jsonObject.has("status")) {
					if (jsonObject.getInt("status") == 1) {
						SharedPreferences.Editor prefsEditor = pref.edit();
						// If current_balance_of_coins is missing, getInt throws before commit, so
						// neither the preference, the label nor the spend call is reached.
						prefsEditor.putInt("coins_count",
								jsonObject.getInt("current_balance_of_coins"));
						prefsEditor.commit();
						if (text_coins != null) {
							text_coins.setText(jsonObject
									.getInt("current_balance_of_coins") + " ");
						}
						tapjoyImp.callSpendCurrency(coinsvalue);

					}
				}
			} catch (JSONException e) {
				Log.e("Exception", (e == null ? "EXception" : e.getMessage()
						+ ""));

			}
		}
	}
}
