/*
 * Shows a splash screen while it sets up crash reporting and analytics, then sends the user on to
 * the next screen. onCreate loads stored flags from the default shared preferences. When the
 * device is online it also starts the SDKs, optionally starts PurchaseService, and asks for
 * registration or a new user id. A background thread then waits about five seconds and chooses
 * WelcomePage or HomeActivityNew from the first_time and second_time flags. onResume counts an app
 * use at most once every five minutes. dbHelper is opened in onCreate and closed in onDestroy.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mellevel.cricketquiz.bean.Competition;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.PurchaseService;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.galnevia.app.CricketQuiz;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Tapstream;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class SplashCricketActivity extends Activity {

	private Utils utils;
	QuizDatabase dbHelper;

	protected GoogleApiClient mGoogleApiClient;

	Handler handle;
	SharedPreferences prefs;
	Boolean first_time, second;
	String quiz_starttime, quiz_endtime, appversion, comp_quizid, compinfo_update, comp_title, compimages_update, gluser_id, surprise;
	Competition compete;
	Boolean tapjoyscoreupdate, purchase;

	String TAG = "SplashActivity";

	ArrayList<Competition> competitionArray;

	Intent mServiceIntent;

	DefaultHttpClient httpclient = new DefaultHttpClient();
	String jsonString = "";
	String root = "/.com.mellevel.cricketquiz/cricketquiz/";

    Boolean downloadNewImages = false;
	Boolean downloadImage = false;

	Thread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash_cricket);

		utils = Utils.getUtilsInstance(this);

		// Missing keys fall back to the defaults given here, so a fresh install reads first_time
		// and second_time as true and user_id as "0".
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		first_time = prefs.getBoolean("first_time", true);
		quiz_starttime = prefs.getString("starttime", "0");
		quiz_endtime = prefs.getString("endtime", "0");
		comp_quizid = prefs.getString("compquiz_id", "0");
		compinfo_update = prefs.getString("compinfo_update", "0");
		compimages_update = prefs.getString("compimages_update", "0");
		comp_title = prefs.getString("comp_title", "0");
		second = prefs.getBoolean("second_time", true);
		appversion = prefs.getString("appversion", "0");
		gluser_id = prefs.getString("user_id", "0");
		tapjoyscoreupdate = prefs.getBoolean("Tapjoy", false);
		surprise = prefs.getString("surpriseWinner", "0");
		purchase = prefs.getBoolean("purchase", false);

		// Only the SDK, purchase, registration and user-id steps depend on connectivity; the
		// database and the splash timer below run online or offline.
		if (utils.isConnected(this)) {
			handle = new Handler();
			// The activation call is posted to the main-thread handler, so it runs after onCreate
			// returns; any exception is only logged.
			handle.post(new Runnable() {
				@Override
				public void run() {
					try {
						// App activation event
						AppEventsLogger.activateApp(SplashCricketActivity.this, "YOUR_FACEBOOK_APP_ID");
					} catch (Exception e) {
						Log.e("SplashCricketActivityException1 ", e == null ? "Exception" : (e.getMessage() + ""));
					}
				}
			});

			Config config = new Config();
			Tapstream.create(getApplication(), "example-account", "YOUR_TAPSTREAM_SECRET", config);

			if (purchase) {
				// Start the purchase service
				Intent mServiceIntent = new Intent(SplashCricketActivity.this, PurchaseService.class);
				startService(mServiceIntent);
			}

			try {
				// An absent regId reads as "0" through the default, so both a missing and a stored
				// "0" value start registration.
				if (prefs.getString("regId", "0").equalsIgnoreCase("0")) {
					((CricketQuiz) getApplication()).Registration();
				}
			} catch (Exception e) {
				Log.e("SplashCricketActivityException2", e == null ? "EXception" : (e.getMessage() + ""));
			}

			try {
				Log.e("user", gluser_id);
				// For this one stored user id, user_id and uuid are overwritten and committed
				// synchronously before getUserID is called again.
				if (gluser_id.equalsIgnoreCase("88871")) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("user_id", "0");
					edit.putString("uuid", "1");
					edit.commit();
					utils.getUserID(CricketQuiz.getStaticContext());
				}
			} catch (Exception e) {
				Log.e("SplashCricketActivityException3", e == null ? "EXception" : (e.getMessage() + ""));
			}

		}

		try {
			dbHelper = new QuizDatabase(this.getBaseContext());
		}
		catch (Exception e){
			Log.e("SplashCricketActivityException4", e == null ? "EXception" : (e.getMessage() + ""));
		}

		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// The loop sleeps in 1000 ms steps while waited is below 4500: it sleeps at 0,
					// 1000, 2000, 3000 and 4000, so the real wait is 5000 ms. An interrupt ends
					// the wait early, but the finally block still routes.
					while(waited < 4500){
						sleep(1000);
						waited = waited + 1000;
					}
				} catch (InterruptedException e) {
					Log.e("SplashCricketActivityException5", e == null ? "EXception" : (e.getMessage() + ""));
				} finally {
					// first_time goes to WelcomePage. If it is false, a true second_time also goes
					// to WelcomePage. Only when both are false does the user reach
					// HomeActivityNew.
					if (first_time == true) {
						if( utils.isConnected( SplashCricketActivity.this ) ) {
							utils.getUserID( CricketQuiz.getStaticContext() );
						}
						Intent intent = new Intent(SplashCricketActivity.this, WelcomePage.class);
						startActivity(intent);
						finish();
					} else if (second == true) {
						SharedPreferences.Editor prefsEditor = prefs.edit();
						// This branch writes first_time back to true before leaving for
						// WelcomePage.
						prefsEditor.putBoolean("first_time", true);
						prefsEditor.commit();
						if( utils.isConnected( SplashCricketActivity.this ) ) {
							utils.getUserID( CricketQuiz.getStaticContext() );
						}
						Intent intent = new Intent(SplashCricketActivity.this, WelcomePage.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(SplashCricketActivity.this, HomeActivityNew.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// These flags start HomeActivityNew as the root of a new, cleared task, so
						// back does not return to the splash.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				}

			}
		};
		splashThread.start();
		printKeyHash();
	}

	/**
	 * Takes a SHA digest of every signing certificate of the package, Base64-encodes it and logs
	 * it at debug level. A missing package or algorithm is only logged.
	 */
	private void printKeyHash(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.galnevia.cricketquiz",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			Log.e("SplashCricketActivityException6", e == null ? "KeyHashEXception" : (e.getMessage() + ""));
		}
	}

	@Override
	protected void onResume() {
		// A lastSessionTime that was never stored reads as 0, so the first resume always counts.
		// After that, a use is counted only when 300000 ms (five minutes) have passed; for
		// example, resuming 200000 ms later changes nothing.
		Long lastSessionTime = prefs.getLong("lastSessionTime", 0L);
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastSessionTime >= 300000L) {
			MixpanelAPI mixpanel;
			// The production_status string resource chooses between the production and test
			// Mixpanel tokens.
			if (this.getResources().getString(R.string.production_status).equalsIgnoreCase("true")) {
				mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(), this.getResources().getString(R.string.MIXPANEL_TOKEN));
			}
			else {
				mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(), this.getResources().getString(R.string.TEST_MIXPANEL_TOKEN));
			}
			mixpanel.getPeople().identify(utils.getUserID(this.getApplicationContext()));
			mixpanel.getPeople().increment("appUsed", 1);
			SharedPreferences.Editor editorPrefs = prefs.edit();
			editorPrefs.putLong("lastSessionTime", currentTime);
			editorPrefs.commit();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's own key handling
		// never runs while the splash is shown.
		return false;
	}

	@Override
	protected void onDestroy()
	{
		// Closes the database helper that onCreate opened.
		dbHelper.close();
		super.onDestroy();
	}

}
