package com.facebook;

/**
 * Stand-in for the Facebook exception that reports an operation the user cancelled.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
