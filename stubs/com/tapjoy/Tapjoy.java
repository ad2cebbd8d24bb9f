package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy offer wall and video SDK: connect succeeds, placements show an empty
 * wall (TJPlacement), and the currency balance is 0 unless a test sets it with setBalanceForTest.
 * Every answer reaches its listener on the main thread.
 */
public class Tapjoy {

	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "coins";

	/**
	 * Kept in memory only, so it starts at 0 in each process; the SDK gets the balance from
	 * Tapjoy's servers.
	 */
	private static int balance = 0;
	private static TJEarnedCurrencyListener earnedCurrencyListener;

	/**
	 * For tests only: sets the currency balance. A rise is earned currency, and its amount goes to
	 * the earned-currency listener.
	 */
	public static void setBalanceForTest(int newBalance) {
		final int earned = newBalance - balance;
		balance = newBalance;
		if (earned > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (earnedCurrencyListener != null)
						earnedCurrencyListener.onEarnedCurrency(CURRENCY, earned);
				}
			});
		}
	}

	public static void setGcmSender(String senderId) {
		Log.i(TAG, "setGcmSender " + senderId);
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags,
			final TJConnectListener listener) {
		// The key and flags are only logged, and connect never fails here.
		Log.i(TAG, "connect " + sdkKey + " " + flags);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConnectSuccess();
			}
		});
	}

	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
		final int current = balance;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetCurrencyBalanceResponse(CURRENCY, current);
			}
		});
	}

	public static void spendCurrency(int amount, final TJSpendCurrencyListener listener) {
		if (amount > balance) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSpendCurrencyResponseFailure("Balance too low");
				}
			});
			return;
		}
		balance -= amount;
		final int current = balance;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onSpendCurrencyResponse(CURRENCY, current);
			}
		});
	}

	public static void awardCurrency(int amount, final TJAwardCurrencyListener listener) {
		// Applied at once on the device, with no server round trip.
		balance += amount;
		final int current = balance;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onAwardCurrencyResponse(CURRENCY, current);
			}
		});
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedCurrencyListener = listener;
	}

	/** The empty walls report to their placement listeners only, so this one is never called. */
	public static void setTapjoyViewListener(TJViewListener listener) {
	}

	/** No video ever plays, so the listener is never called. */
	public static void setVideoListener(TJVideoListener listener) {
	}

	static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
