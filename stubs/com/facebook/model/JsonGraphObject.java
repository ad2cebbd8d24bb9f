package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook graph objects the sign-in stand-in answers with: a JSON object; as a
 * user it reads id, name, first_name and last_name.
 */
public class JsonGraphObject implements GraphUser {

	private final JSONObject json;

	public JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	@Override
	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}

	@Override
	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String getId() {
		return json.optString("id", null);
	}

	@Override
	public String getName() {
		return json.optString("name", null);
	}

	@Override
	public String getFirstName() {
		return json.optString("first_name", null);
	}

	@Override
	public String getLastName() {
		return json.optString("last_name", null);
	}
}
