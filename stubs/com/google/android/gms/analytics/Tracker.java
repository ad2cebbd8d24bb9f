package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics Tracker: send logs each hit with the screen name and app version.
 */
public class Tracker {

	private final String trackingId;
	private String screenName;
	private String appVersion;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void send(Map<String, String> hit) {
		// Nothing is sent anywhere; the hit only reaches logcat.
		Log.i("Tracker", trackingId + " screen=" + screenName + " version=" + appVersion + " " + hit);
	}
}
