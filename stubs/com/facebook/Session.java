// Stand-in for the Facebook SDK 3.x Session: no network; a login opens it only for the user given by setTestUser, else it ends CLOSED_LOGIN_FAILED.
package com.facebook;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	static String[] testUser;
	/** The test user's friends as {id, name} pairs, listed by "/me/friends". */
	static String[][] testFriends = new String[0][];
	/** Callbacks of the resumed UiLifecycleHelpers; they hear the active session. */
	static final List<StatusCallback> helperCallbacks = new ArrayList<StatusCallback>();

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private String applicationId;

	/** The Facebook user the next login opens with; a null id means logins fail. */
	public static void setTestUser(String id, String firstName, String lastName, String email) {
		testUser = id == null ? null : new String[] { id, firstName, lastName, email };
	}

	public static void setTestFriends(String[]... friends) {
		testFriends = friends;
	}

	/** Never null: a new, unopened session when none is active. */
	public static Session getActiveSession() {
		if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The login that LoginButton starts; the outcome reaches the callbacks on the main thread. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		try {
			session.applicationId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (Exception e) {
			session.applicationId = null;
		}
		if (callback != null) {
			session.callbacks.add(callback);
		}
		setActiveSession(session);
		if (testUser != null) {
			session.accessToken = "token-" + testUser[0];
			session.setState(SessionState.OPENED, null);
		} else {
			session.setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed"));
		}
		return session;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		setState(SessionState.CLOSED, null);
	}

	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
		if (this == activeSession) {
			targets.addAll(helperCallbacks);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : targets) {
					callback.call(Session.this, newState, exception);
				}
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public String getApplicationId() {
		return applicationId;
	}
}
