package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Play services analytics (no registry serves it): makes the Trackers that
 * log the app's hits.
 */
public class GoogleAnalytics {

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static GoogleAnalytics getInstance(Context context) {
		// Returns a new instance on each call, where the library hands back one shared instance.
		return new GoogleAnalytics(context);
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** A tracker configured by an xml resource is named after that resource. */
	public Tracker newTracker(int configResId) {
		return new Tracker(context.getResources().getResourceEntryName(configResId));
	}
}
