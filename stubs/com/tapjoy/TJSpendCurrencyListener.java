package com.tapjoy;

/**
 * Stand-in for the Tapjoy spend-currency callback.
 */
public interface TJSpendCurrencyListener {
	void onSpendCurrencyResponse(String currencyName, int balance);

	void onSpendCurrencyResponseFailure(String error);
}
