package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook graph object: a JSON object and its properties.
 */
public interface GraphObject {
	/**
	 * Lacks the SDK's setProperty, removeProperty, cast and asMap.
	 */
	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();
}
