package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook lifecycle helper: while its activity is resumed, its status callback
 * hears each sign-in and sign-out of the session stand-in (on the main thread, never while it is
 * created).
 */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * Does nothing, where the SDK's helper restores or creates the active session here; the single
	 * session of this stub always exists.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (callback != null)
			Session.getActiveSession().addCallback(callback);
	}

	public void onPause() {
		Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** No share dialog call is ever pending in the stand-in, so the callback is never called. */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback facebookDialogCallback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
