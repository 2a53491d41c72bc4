// Replacement for the Flurry analytics agent: keeps the open sessions in memory and logs them; sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class FlurryAgent {
	private static final Map<Context, String> sessions = new WeakHashMap<Context, String>();

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessions.put(context, apiKey);
		Log.i("FlurryAgent", "session started: " + context.getClass().getSimpleName());
	}

	public static synchronized void onEndSession(Context context) {
		sessions.remove(context);
		Log.i("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
	}

	public static synchronized boolean isSessionActive(Context context) {
		return sessions.containsKey(context);
	}
}
