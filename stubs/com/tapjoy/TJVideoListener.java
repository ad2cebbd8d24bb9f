package com.tapjoy;

/**
 * Stand-in for the Tapjoy video callback (never called: the stand-in plays no video).
 */
public interface TJVideoListener {
	void onVideoStart();

	void onVideoError(int statusCode);

	void onVideoComplete();
}
