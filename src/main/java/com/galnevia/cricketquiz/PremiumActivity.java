/*
 * Shows the coin packs the player can buy and a button that opens a free-coin offer wall. When
 * online, onCreate starts PurchaseAsync, which posts the user id, app version and OS to the server
 * and turns the returned "consumable_products" array into the products list, sorted by coin count.
 * It then starts the in-app billing helper and queries the store for those product ids.
 * mGotInventoryListener copies each store price into the list and binds it to the ListView. The
 * offer wall reports earned coins through tapjoyImp's listener, which starts AddearnedCoins to add
 * them to the score shown in text_scoreview.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.PremiumAdapter;
import com.mellevel.cricketquiz.bean.premium;
import com.mellevel.cricketquiz.billing.IabHelper;
import com.mellevel.cricketquiz.billing.IabResult;
import com.mellevel.cricketquiz.billing.Inventory;
import com.mellevel.cricketquiz.billing.Purchase;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.service.AddearnedCoins;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;
import com.galnevia.tapjoy.TapjoyImp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PremiumActivity extends Activity {
	// Debug tag, for logging
	private String TAG = "PremiumActivity";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	public static boolean isPurchasing = false;
	// The helper object
	public static IabHelper mHelper;

	/**
	 * Holds the developer payload of the last purchase passed to verifyDeveloperPayload.
	 */
	String payload = "";
	String appversion;
	String userID;

	SharedPreferences prefs;
	Typeface typefont;

	ImageView back;

	ProgressBar pd;

	RelativeLayout outerLayout;

	PremiumAdapter adapter;

	TextView text_premium, text_scoreview, text_btnearn;
	Button button_earn_prem;
	LinearLayout header_layout1;
	LinearLayout header_layout12;
	ListView premium_list;

	/**
	 * Screen size in pixels, read in onCreate; margins and heights below are fractions of width.
	 */
	int width;
	int height;

	private Utils utils;

	/**
	 * Set to getParent(), which is null unless this activity is embedded in a parent activity.
	 */
	public static Activity sample;

	TapjoyImp tapjoyImp;
	public static Purchase p;
	/**
	 * Filled by PurchaseAsync.onPostExecute, priced by mGotInventoryListener, then handed to
	 * PremiumAdapter.
	 */
	List<premium> products;

	@Override
	protected void onStart() {
		super.onStart();
		// Screen-view metrics are sent only with a connection, on the shared executor from utils,
		// each time the activity becomes visible.
		if (utils.isConnected(this)) {
			try {
				addMetrics addm = new addMetrics(this);
				addm.executeOnExecutor(utils.getExecutorInstance(),
						"PremiumScreen");
			} catch (Exception e) {
				Log.e("PremiumActivity",
						(e == null) ? "  Exception" : String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium);
		utils = Utils.getUtilsInstance(PremiumActivity.this);
		pd = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		try {
			// A stored id of "0" (the default) or "1" counts as unset, so the id is taken from
			// utils.getUserID instead.
			userID = prefs.getString("user_id", "0");
			if (userID.equalsIgnoreCase("0") || userID.equalsIgnoreCase("1"))
				userID = utils.getUserID(PremiumActivity.this);

			appversion = prefs.getString("appversion", "0");
			if (appversion == "0" || appversion.equalsIgnoreCase("0"))
				appversion = utils.appVersion();
		} catch (Exception e) {
			Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
		text_scoreview = (TextView) findViewById(R.id.text_scoreview);
		try {
			tapjoyImp = TapjoyImp.getTapjoyInstance(
					getApplicationContext(), userID);
			tapjoyImp
					.setNotifyOnContentReadyToShowListener(new TapjoyImp.ShowViedoOption() {

						@Override
						public void onContentReadyToShow() {

						}
					});
			// Offer-wall callbacks: dismissal and earning both restore the earn button that
			// onClick disabled.
			tapjoyImp
					.SetCoinDetailListener(new TapjoyImp.CoinDetailListener() {

						@Override
						public void tpjoyScreenDismissSucessFully() {
							button_earn_prem.setClickable(true);
							button_earn_prem.setText(getResources().getString(
									R.string.earn_free));

						}

						@Override
						public void onStatusFailure(int FromWhereItFails,
								String MessageForUser) {
							// Only failures reported with code 4 reach the user, and never once
							// the activity is finishing.
							if (FromWhereItFails == 4) {
								if (!isFinishing())
									utils.AlertDialog(MessageForUser, getApplicationContext(), null);
							}

						}

						@Override
						public void onSpentUpdate(int coinbeforeClicking) {

						}

						@Override
						public void onEarnedUpdate(int coinEarned) {
							button_earn_prem.setClickable(true);
							button_earn_prem.setText(getResources().getString(
									R.string.earn_free));

							// The earned amount goes to AddearnedCoins together with prefs and
							// text_scoreview, so the coin total can be updated and redisplayed off
							// the UI thread.
							AddearnedCoins addearnedcoins = new AddearnedCoins(
									PremiumActivity.this, prefs, tapjoyImp,
									text_scoreview, typefont);
							utils.StartAsyncTaskInParallel(addearnedcoins,
									coinEarned);
						}

						@Override
						public void getTotalBalance(int totalBalance) {
							Log.e("toatl", totalBalance + "");

						}
					});

		} catch (Exception e) {
			Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		typefont = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");

		premium_list = (ListView) findViewById(R.id.premium_list);
		back = (ImageView) findViewById(R.id.back);
		products = new ArrayList<premium>();
		sample = getParent();

		outerLayout = (RelativeLayout) findViewById(R.id.premium_outer_layout);

		try {
			// Get tracker.
			Tracker t = ((CricketQuiz) getApplication())
					.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			t.setScreenName("PremiumScreen");
			t.setAppVersion(utils.appVersion());

			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
					.getMessage()));
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(typefont);

		// Example: width 1080 gives a margin of 32 px (0.03 × 1080 = 32.4, truncated).
		int marge = (int) (0.03 * width);
		text_premium = (TextView) findViewById(R.id.text_premium);
		text_premium.setTypeface(typefont);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) text_premium
				.getLayoutParams();
		params2.setMargins(marge, marge, marge, 0);
		text_premium.setTextSize(22);

		header_layout1 = (LinearLayout) findViewById(R.id.header_layout1);
		RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) header_layout1
				.getLayoutParams();
		lparams.setMargins((int) (0.03 * width), 10,
				(int) (0.03 * width), 10);

		// Header height is a fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
		lparams.height = (int) (0.2 * width);

		header_layout1.setLayoutParams(lparams);

		header_layout12 = (LinearLayout) findViewById(R.id.header_layout12);

		text_scoreview.setTypeface(typefont);
		text_scoreview.setText(getResources().getString(R.string.prem_freecoins) + " " + prefs.getInt("coins_count", 0));

		text_btnearn = (TextView) findViewById(R.id.text_btnearn);
		text_btnearn.setTypeface(typefont);
		// Without a connection the product list is never requested and the spinner is never added.
		if (utils.isConnected(this)) {
			try {
				// Started before mHelper is created below. This is fine because onPostExecute runs
				// on the main thread and cannot run until onCreate has returned.
				PurchaseAsync pa = new PurchaseAsync();
				pa.executeOnExecutor(utils.getExecutorInstance());
			} catch (Exception e) {
				Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
		}
		button_earn_prem = (Button) findViewById(R.id.button_earn_prem);
		button_earn_prem.setTypeface(typefont, Typeface.BOLD);
		button_earn_prem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until the offer-wall listener reports a dismissal or earned coins, so
				// repeated taps cannot open the wall twice.
				button_earn_prem.setClickable(false);
				button_earn_prem.setText(getResources().getString(
						R.string.please));
				
				try {
					// Get tracker.
					Tracker t = ((CricketQuiz) getApplication())
							.getTracker(CricketQuiz.TrackerName.APP_TRACKER);

					// Build and send an Event.
					t.send(new HitBuilders.EventBuilder().setCategory(
							"PremiumScreen")
							.setAction("OfferWallEvent").build());
				} catch (Exception e) {
					Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
							.getMessage()));
				}
				tapjoyImp.callShowOffers();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onbackclick();
			}
		});
		// The helper is built with the public key from resources. Setup is deferred until
		// PurchaseAsync has the product ids.
		mHelper = new IabHelper(PremiumActivity.this,
				getResources().getString(R.string.publicKey));
	}

	/**
	 * Called with a purchase whose payload is kept in the payload field.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		this.payload = p.getDeveloperPayload();
		// The payload is only stored; every purchase is accepted.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	} // end onDestroy()

	@Override
	public void onResume() {
		super.onResume();
	}

	// Listener that's called when we finish querying the product details
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			try {
				Log.d(TAG, "Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					Log.e(TAG, "mhelper null");
					pd.setVisibility(View.GONE);
					header_layout12.setVisibility(View.VISIBLE);
					return;
				}

				// Is it a failure?
				if (result.isFailure()) {
					Log.e(TAG, "Failed to query inventory: " + result.toString());
					pd.setVisibility(View.GONE);
					header_layout12.setVisibility(View.VISIBLE);
					return;
				}
 
				if (result.isSuccess())
					Log.d(TAG, "Query inventory finished. " + products.size());

				// Prices are matched by product id. A product the store has no details for shows
				// "0", so the adapter never receives the null price set during parsing.
				for (int i = 0; i < products.size(); i++) {
					Log.e(TAG, "inside for loop");
					if (inventory.hasDetails(products.get(i).get_product_id())) {

						products.get(i).set_price(
								inventory.getSkuDetails(
										products.get(i).get_product_id())
										.getPrice());
					} else {
						products.get(i).set_price("0");
						Log.e(TAG, "no inventory found");
					}
				}

				adapter = new PremiumAdapter(PremiumActivity.this,
						R.layout.one_premium_item, products);
				premium_list.setAdapter(adapter);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) premium_list
						.getLayoutParams();

				// Each row gets 0.32 × width, truncated before multiplying. Example: width 1080
				// gives 345 px per row, so 3 products give 1035 px. The full height lets the list
				// show every item without scrolling.
				param.height = (int) (0.32 * width) * products.size();
				premium_list.setLayoutParams(param);

				Log.d(TAG, "Query inventory was successful.");
				pd.setVisibility(View.GONE);
				header_layout12.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
						.getMessage()));
			}

		}
	};

	/**
	 * Both the back arrow and the system back key go through here, so leaving this screen always
	 * routes through utils.gotoHome.
	 */
	void onbackclick() {
		utils.gotoHome(PremiumActivity.this);
	}

	@Override
	public void onBackPressed() {
		onbackclick();
	}

	/**
	 * Fetches the product catalogue. It runs only from onCreate, and its result feeds billing
	 * setup and the inventory query.
	 */
	private class PurchaseAsync extends AsyncTask<String, Void, String> {
		String jsonString = null;
		/**
		 * A fresh client per task instance. Each task is executed only once.
		 */
		HttpClient httpClient = new DefaultHttpClient();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner created in onCreate is added centred at 50×50 px and stays until
			// mGotInventoryListener hides it.
			pd.setIndeterminate(true);
			pd.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					50, 50);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			outerLayout.addView(pd, params);

			try {
				// Re-read here so an id stored after onCreate is used in the request. Errors are
				// ignored and the earlier value is kept.
				userID = prefs.getString("user_id", "0");
				if (userID.equalsIgnoreCase("0")
						|| userID.equalsIgnoreCase("1"))
					userID = utils.getUserID(PremiumActivity.this);

			} catch (Exception e) {

			}

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpPost httpost = new HttpPost(
						GCMConfig.url("https://quizapp.example/fhqrel/get_consumable_products"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("user_id", userID));
				nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
				// The form has three fields, user_id, app_ver and os, where os is "android"
				// followed by Utils.androidOS.
				nameValuePairs
						.add(new BasicNameValuePair("os", "android" + Utils.androidOS));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse res = httpClient.execute(httpost);
				// jsonString stays null if any of the caught exceptions occurs, and onPostExecute
				// then does nothing.
				jsonString = EntityUtils.toString(res.getEntity());
				Log.e("premium", jsonString);
			} catch (UnsupportedEncodingException e) {
				Log.e("Exception",
						"PurchaseAsync->doInBackground->UnsupportedEncodingException+" + (e == null ? "Exception" : (e.getMessage() + "")));
			} catch (ClientProtocolException e) {
				Log.e("Exception",
						"PurchaseAsync->doInBackground->ClientProtocolException+" + (e == null ? "Exception" : (e.getMessage() + "")));
			} catch (ParseException e) {
				Log.e("Exception",
						"PurchaseAsync->doInBackground->ParseException+" + (e == null ? "Exception" : (e.getMessage() + "")));
			} catch (IOException e) {
				Log.e("Exception",
						"PurchaseAsync->doInBackground->IOException+" + (e == null ? "Exception" : (e.getMessage() + "")));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The field is tested rather than result. Both hold the same value because
			// doInBackground returns the field.
			if (jsonString != null) {
				try {
					JSONObject jo = new JSONObject(jsonString);
					if (jo != null) {
						if (jo.has("consumable_products")) {
							JSONArray ja = jo.getJSONArray("consumable_products");
							for (int i = 0; i < ja.length(); i++) {
								premium p = new premium();
								JSONObject jtemp = ja.getJSONObject(i);
								// Each key is optional. A missing key leaves that field of the
								// bean unset, while the price is always set to null until the
								// store query fills it.
								if (jtemp.has("product_detail_id")) {
									p.set_id(jtemp.getInt("product_detail_id"));

								}
								if (jtemp.has("title")) {
									p.set_title(jtemp
											.getString("title"));

								}
								if (jtemp.has("platform_id")) {
									p.set_product_id(jtemp
											.getString("platform_id"));

								}
								if (jtemp.has("desc")) {
									p.set_detail(jtemp
											.getString("desc"));

								}
								p.set_price(null);

								if (jtemp.has("no_of_coins")) {
									p.setCount(jtemp.getInt("no_of_coins"));

								}

								products.add(p);
							}
							// Largest coin packs first
							Collections.sort(products,
									new Comparator<premium>() {

										@Override
										public int compare(premium lhs,
												premium rhs) {
											return (rhs.getCount() - lhs
													.getCount());
										}

									});
						}
						// Setup runs even when the response lacks "consumable_products". The query
						// then uses an empty SKU list, and the list view gets zero height.
						mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {

								// On failed setup or a cleared helper no inventory query is made,
								// so mGotInventoryListener never runs.
								if (!result.isSuccess()) {

									return;
								}
								if (mHelper == null)
									return;

								List<String> additionalSkuList = new ArrayList<String>();

								// The SKU list is built in the same order as the sorted products,
								// one id per product.
								for (int i = 0; i < products.size(); i++) {
									additionalSkuList.add(products.get(i)
											.get_product_id());
								}

								mHelper.queryInventoryAsync(true, additionalSkuList,
										mGotInventoryListener);

							}
						});
					}

				} catch (Exception e) {
					Log.e("PremiumActivity", (e == null) ? "  Exception" : String.valueOf(e
							.getMessage()));
				}
			}

		}
	}

}
