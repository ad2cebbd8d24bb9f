package com.google.android.gms.ads;

/**
 * Stand-in for the Google Play services banner size: only the banner size the app asks for.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();

	/**
	 * Carries no width or height, unlike the library's AdSize.
	 */
	private AdSize() {
	}
}
