// Stand-in for the Facebook SDK 3.x Request: no network; only an open session's "me" and "/me/friends" answer, with Session's test user and friends.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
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
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters;
	private GraphUserCallback userCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, null);
		request.userCallback = callback;
		return request;
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		// Ignores the file and never throws, unlike the SDK, which opens the file for upload and
		// throws when it cannot be found.
		return new Request(session, "me/videos", null, HttpMethod.POST, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers on the main thread; requests other than an open session's "me" and "/me/friends" never complete. */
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
		if (callback != null && session != null && session.isOpened() && "/me/friends".equals(graphPath)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					JSONArray data = new JSONArray();
					try {
						for (String[] friend : Session.testFriends) {
							data.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
						}
						UserObject list = new UserObject(new JSONObject().put("data", data));
						callback.onCompleted(new Response(list, null, list.json.toString()));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		// The task is returned without being started, unlike the SDK, whose executeAsync starts it
		// on its executor.
		return new RequestAsyncTask(this);
	}

	static class UserObject implements GraphUser {
		final JSONObject json;

		UserObject(JSONObject json) {
			this.json = json;
		}

		UserObject(String[] user) {
			json = new JSONObject();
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
