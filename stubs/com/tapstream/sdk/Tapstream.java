package com.tapstream.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Tapstream install tracker: keeps nothing and logs the account it is given.
 */
public class Tapstream {

	/**
	 * Unlike Tapstream, starts no tracking and only logs.
	 */
	public static void create(Application app, String accountName, String secret, Config config) {
		Log.i("Tapstream", "create account=" + accountName);
	}
}
