package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mixpanel analytics client: keeps nothing and logs what it is given.
 */
public class MixpanelAPI {

	private static final String TAG = "MixpanelAPI";

	public interface People {
		void identify(String distinctId);

		void increment(String name, double increment);
	}

	private final String token;

	private MixpanelAPI(String token) {
		this.token = token;
	}

	public static MixpanelAPI getInstance(Context context, String token) {
		// A new client on each call, where Mixpanel keeps one per token; nothing is ever sent.
		return new MixpanelAPI(token);
	}

	public People getPeople() {
		return new People() {
			@Override
			public void identify(String distinctId) {
				Log.i(TAG, token + " identify " + distinctId);
			}

			@Override
			public void increment(String name, double increment) {
				Log.i(TAG, token + " increment " + name + " by " + increment);
			}
		};
	}
}
