package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric kit loader: keeps nothing and logs the kits it is given.
 */
public class Fabric {

	/**
	 * Unlike Fabric, initializes no kit and only logs names.
	 */
	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.i("Fabric", "with " + kit.getClass().getSimpleName());
		}
	}
}
