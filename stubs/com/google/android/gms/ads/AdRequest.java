package com.google.android.gms.ads;

/**
 * Stand-in for the Google Play services ad request: built from test device ids, which it keeps
 * nothing of, since no ad is ever loaded.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
