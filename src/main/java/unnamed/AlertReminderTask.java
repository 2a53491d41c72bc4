/*
 * Checks off the main thread whether this app's process is in the foreground, then opens
 * AlertDialogActivity on the main thread. doInBackground saves the application context in a field,
 * and onPostExecute later reads that field, so the two steps depend on that order. The alert
 * starts only when three things hold: the app is in the foreground, SettingsStore reports sharing
 * as not enabled, and AppSettings.showAlert is true. Starting it also sets sharing enabled, so
 * later runs skip the alert until that flag is cleared.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvino.idomovepro.receiver.NotifyUserSetActivityDialog;
import com.elvino.idomovepro.utils.AlertDialogActivity;

import java.util.List;

public class AlertReminderTask extends AsyncTask<Context, Void, Boolean> {

	final NotifyUserSetActivityDialog dialog;
	Context appContext;

	public AlertReminderTask(NotifyUserSetActivityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground(Context... p) {
		return checkInBackground(p);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showAlertDialog(result);
	}

	protected Boolean checkInBackground(Context... p) {

		// Needs at least one Context argument; an empty call throws
		// ArrayIndexOutOfBoundsException.
		appContext = p[0].getApplicationContext();

		return isAppInForeground(appContext);
		

	}

	private boolean isAppInForeground(Context context) {
		ActivityManager activityManager =(ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	
	protected void showAlertDialog(Boolean value) {

		boolean isAppInForeground = value;

		if (isAppInForeground) {
			if (!SettingsStore.getSharingEnabled()) {
				if(AppSettings.showAlert) {
				Intent intent = new Intent(appContext,
						AlertDialogActivity.class);
				// The flag is needed because the application context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				SettingsStore.setSharingEnabled(true);
			}
		}
	}
		super.onPostExecute(value);

	}
}
