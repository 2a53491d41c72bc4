// Stand-in for the Cocos2d-x helper: remembers the activity and whether the engine is resumed.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity activity;
	private static boolean resumed;

	public interface Cocos2dxHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}

	public static void init(Activity activity) {
		Cocos2dxHelper.activity = activity;
	}

	public static void onResume() {
		resumed = true;
	}

	public static void onPause() {
		resumed = false;
	}

	public static boolean isResumed() {
		return resumed;
	}
}
