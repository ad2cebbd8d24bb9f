package com.facebook;

/**
 * Stand-in for the Facebook session state: nobody signed in yet, signed in, or signed out.
 */
public enum SessionState {
	/**
	 * Lacks the SDK's CREATED_TOKEN_LOADED, OPENING, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED
	 * states, so isOpened and isClosed each match one state only.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
