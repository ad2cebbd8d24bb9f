package com.mellevel.cricketquiz.billing;

/**
 * Stand-in for the result of a Google Play billing call: a response code (0 is success) and its
 * message.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// The real helper's result text also describes the response code in words.
		return "IabResult: " + message + " (response " + response + ")";
	}
}
