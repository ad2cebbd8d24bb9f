/*
 * Keeps a process-wide application context, lazily builds one analytics tracker per TrackerName,
 * and runs push-messaging registration. Registration() loads the default preferences and a
 * GoogleCloudMessaging instance, then starts registerInBackground(). That task registers, stores
 * the id under "regId", and on completion calls sendtoLocalServer(). sendtoLocalServer() reads the
 * id back from preferences and hands it to ShareExternalServer on a second background task. The
 * preferences must be loaded by Registration() first, because both tasks read the shared prefs
 * field.
 */
package com.galnevia.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnevia.cricketquiz.R;
import com.galnevia.cricketquiz.gcm.ShareExternalServer;

import java.io.IOException;
import java.util.HashMap;

public class CricketQuiz extends Application {
	
	SharedPreferences prefs;
	GoogleCloudMessaging gcm;
	String regId;
	
	/**
	 * Set in onCreate(), so getStaticContext() returns null before the application has been
	 * created.
	 */
	private static Context context;
	AsyncTask<Void, Void, String> shareRegidTask;
	
	String  GCMRegid;
	ShareExternalServer appUtil ;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	Cursor cursorshared;

	/**
	 * Cache of built trackers; guarded by getTracker() being synchronized.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Log.e("App", "global context");
  	 }
	
	 @Override
	    public void onTrimMemory(int level)
	    {
	        super.onTrimMemory(level);
	    }

	/**
	 * Each key gets one tracker, built on first request and returned from the map afterwards. When
	 * the production_status string resource equals "true" (any case), APP_TRACKER uses the
	 * production id literal. Otherwise it uses the test literal. GLOBAL_TRACKER and
	 * ECOMMERCE_TRACKER use the same XML configs in both modes.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if(getResources().getString(R.string.production_status).equalsIgnoreCase("true")){
			    if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("YOUR_PROD_ANALYTICS_TRACKING_ID");
			    }
			    else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			    }
			        else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			   }
			    mTrackers.put(trackerId, t);
			}
			
			else{
				t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker("YOUR_TEST_ANALYTICS_TRACKING_ID")
						: trackerId == TrackerName.GLOBAL_TRACKER ? analytics
								.newTracker(R.xml.global_tracker) : analytics
								.newTracker(R.xml.ecommerce_tracker);
				
				mTrackers.put(trackerId, t);
				
			}

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Must run before registerInBackground(), since that task writes through prefs. Any exception
	 * while getting the messaging instance is logged and registration is skipped.
	 */
	public void Registration() {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
		try {
			gcm = GoogleCloudMessaging.getInstance(this);
			registerInBackground();
		} catch (Exception e) {
			Log.e("CricketQuiz",e==null?"  exception":e.getMessage()+"");
		}

	}

	public Cursor getCursorshared() {
		return cursorshared;
	}

	public void setCursorshared(Cursor cursorshared) {
		this.cursorshared = cursorshared;
	}
	
	
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// Falls back to the static context if Registration() could not set gcm.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// On IOException msg stays empty, but onPostExecute still calls
					// sendtoLocalServer(), which then shares whatever id was stored earlier.
					regId = gcm.register("YOUR_GCM_SENDER_ID");

					// Save the registration ID.
					Log.d("RegisterActivity", "registerInBackground - regId: "
							+ regId);
					msg = "Device registered, registration ID=" + regId;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("regId", regId);
					editor.commit();

				} catch (IOException ex) {
					Log.e("CricketQuiz",ex==null?" RegisterActivity exception":ex.getMessage()+"");
				}
				Log.d("RegisterActivity", "AsyncTask completed: " + msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i("Registered with GCM Server.", msg);
				// Shares the id the registration has just stored.
				sendtoLocalServer();
			}
		}.execute(null, null, null);

	}

	private void sendtoLocalServer() {
		// Reads from preferences rather than the regId field, so this is null if no registration
		// has ever been committed.
		GCMRegid  = prefs.getString("regId", null);
		
		appUtil = new ShareExternalServer();
		 shareRegidTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				return appUtil.shareRegIdWithAppServer(context,
						GCMRegid);
			}

			@Override
			protected void onPostExecute(String result) {
				// Drops the reference once the share call has returned.
				shareRegidTask = null;
			}

		}.execute(null, null, null);
	}
	
	public static Context getStaticContext(){
		return context;
	}

	@Override
	public void onLowMemory() {
		System.out.println("about to die");
		super.onLowMemory();
	}

}
