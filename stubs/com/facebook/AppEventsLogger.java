/*
 * Only logs the app id, unlike the Facebook SDK, which also reports an app activation.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook app events logger: keeps nothing and logs the app id it is given.
 */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
