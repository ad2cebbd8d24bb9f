package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for a Tapjoy placement (offer wall or video): no content is ever available, so every
 * request succeeds on the main thread with isContentAvailable() false.
 */
public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
		this.name = placementName;
		this.listener = listener;
	}

	public void requestContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSuccess(TJPlacement.this);
			}
		});
	}

	public boolean isContentAvailable() {
		return false;
	}

	public boolean isContentReady() {
		return false;
	}

	public void showContent() {
		Log.i("TJPlacement", name + ": no content to show");
	}

	public String getName() {
		return name;
	}
}
