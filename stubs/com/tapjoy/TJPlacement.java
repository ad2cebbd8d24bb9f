package com.tapjoy;

import android.content.Context;

/**
 * Stand-in for a Tapjoy placement (offer wall or video): every request finds content, an empty
 * wall. showContent opens it and the user closes it at once, so nothing is earned. Every answer
 * reaches the listener on the main thread.
 */
public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
		this.name = placementName;
		this.listener = listener;
	}

	public void requestContent() {
		Tapjoy.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSuccess(TJPlacement.this);
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	/**
	 * True even before requestContent, where the SDK's placement reports false until content has
	 * loaded.
	 */
	public boolean isContentAvailable() {
		return true;
	}

	public boolean isContentReady() {
		return true;
	}

	public void showContent() {
		Tapjoy.post(new Runnable() {
			@Override
			public void run() {
				listener.onContentShow(TJPlacement.this);
				listener.onContentDismiss(TJPlacement.this);
			}
		});
	}

	public String getName() {
		return name;
	}
}
