// Stand-in for the Facebook SDK 3.x Request: no network; only the "me" request of an open session answers, with the test user of Session.setTestUser.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private Bundle parameters;
	private GraphUserCallback userCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, null);
		request.userCallback = callback;
		return request;
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		return new Request(session, "me/videos", null, HttpMethod.POST, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers on the main thread; requests other than an open session's "me" never complete. */
	public RequestAsyncTask executeAsync() {
		final String[] user = Session.testUser;
		if (userCallback != null && session != null && session.isOpened() && user != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					UserObject graphUser = new UserObject(user);
					userCallback.onCompleted(graphUser, new Response(graphUser, null, graphUser.json.toString()));
				}
			});
		}
		return new RequestAsyncTask(this);
	}

	static class UserObject implements GraphUser {
		final JSONObject json = new JSONObject();

		UserObject(String[] user) {
			try {
				json.put("id", user[0]).put("first_name", user[1]).put("last_name", user[2]).put("email", user[3]);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		public String getId() {
			return json.optString("id", null);
		}

		public String getFirstName() {
			return json.optString("first_name", null);
		}

		public String getLastName() {
			return json.optString("last_name", null);
		}
	}
}
