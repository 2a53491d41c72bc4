// Stand-in for the Facebook SDK 3.x AppEventsLogger: records nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	public static void deactivateApp(Context context) {
	}
}
