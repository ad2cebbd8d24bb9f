package com.tapjoy;

/**
 * Stand-in for the Tapjoy view callback (never called: the empty walls report to their placements).
 */
public interface TJViewListener {
	void onViewWillOpen(int viewType);

	void onViewWillClose(int viewType);

	void onViewDidOpen(int viewType);

	void onViewDidClose(int viewType);
}
