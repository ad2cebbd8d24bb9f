/*
 * Unlike the SDK's Response, it carries no request, connection or raw response.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the answer to a Facebook graph request: a graph object, or an error.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
