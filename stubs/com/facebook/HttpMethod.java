package com.facebook;

/**
 * Stand-in for the Facebook graph request method.
 */
public enum HttpMethod {
	/**
	 * Only GET exists here, unlike the SDK, which also has POST and DELETE.
	 */
	GET
}
