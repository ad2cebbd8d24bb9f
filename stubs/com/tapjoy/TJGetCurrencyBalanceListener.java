package com.tapjoy;

/**
 * Stand-in for the Tapjoy currency balance callback.
 */
public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);

	void onGetCurrencyBalanceResponseFailure(String error);
}
