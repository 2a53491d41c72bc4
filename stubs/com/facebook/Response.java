// Stand-in for the Facebook SDK 3.x Response: holds what the stand-in Request answers.
package com.facebook;

import com.facebook.model.GraphObject;

import java.net.HttpURLConnection;

public class Response {
	private final GraphObject graphObject;
	private final HttpURLConnection connection;
	private final String rawResponse;

	Response(GraphObject graphObject, HttpURLConnection connection, String rawResponse) {
		this.graphObject = graphObject;
		this.connection = connection;
		this.rawResponse = rawResponse;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
