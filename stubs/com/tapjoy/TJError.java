package com.tapjoy;

/**
 * Stand-in for a Tapjoy request error: its message.
 */
public class TJError {

	/**
	 * The SDK's TJError also carries a numeric code.
	 */
	public final String message;

	public TJError(String message) {
		this.message = message;
	}
}
