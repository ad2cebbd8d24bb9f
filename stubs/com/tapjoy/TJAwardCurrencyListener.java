package com.tapjoy;

/**
 * Stand-in for the Tapjoy award-currency callback.
 */
public interface TJAwardCurrencyListener {
	void onAwardCurrencyResponse(String currencyName, int balance);

	void onAwardCurrencyResponseFailure(String error);
}
