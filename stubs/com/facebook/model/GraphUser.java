package com.facebook.model;

/**
 * Stand-in for a Facebook user as a graph object.
 */
public interface GraphUser extends GraphObject {
	/**
	 * Lacks the SDK's setters and other fields such as getMiddleName, getLink and getBirthday.
	 */
	String getId();

	String getName();

	String getFirstName();

	String getLastName();
}
