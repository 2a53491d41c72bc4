// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: while resumed its callback hears the active Session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (callback != null && !Session.helperCallbacks.contains(callback)) {
			Session.helperCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.helperCallbacks.remove(callback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Ignores the result, unlike the SDK, which hands it to the active Session to finish a login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
