package com.facebook;

/**
 * Stand-in for the error of a Facebook graph request.
 */
public class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
