/*
 * Runs a foreground check off the main thread, then launches UpdateLevelAnimationActivity with
 * isFromLevelRemider set to true. The launch needs three conditions: the app process is in the
 * foreground, the recent-hour step count for the stored userId is above 200, and the local hour is
 * 6 through 22. The application context saved in doInBackground is read again in onPostExecute.
 * The step lookup uses the static dbHelper and preferences of LevelUpdateRemiderReceiver, so both
 * must be set before the task finishes.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvino.idomovepro.UpdateLevelAnimationActivity;
import com.elvino.idomovepro.receiver.LevelUpdateRemiderReceiver;

import java.util.Calendar;
import java.util.List;

public class LevelReminderTask extends AsyncTask<Context, Void, Boolean>{
	final LevelUpdateRemiderReceiver receiver;
	int count=0;
	Context appContext;
	
	String date="00";
	String hour="00";
	

	public LevelReminderTask(LevelUpdateRemiderReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	protected Boolean doInBackground(Context... p) {
		return checkInBackground(p);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showLevelAnimation(result);
	}

	protected Boolean checkInBackground(Context... p) {
		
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
		// Only a process whose name equals the package name exactly counts, so a separate process
		// with a suffixed name is ignored.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	
	protected void showLevelAnimation(Boolean value) {
		boolean isAppInForeground = value;

		if (isAppInForeground) {
			if(LevelUpdateRemiderReceiver.dbHelper.getRecentHourSteps(LevelUpdateRemiderReceiver.preferences.getString("userId", null))>200) {
				Calendar cal = Calendar.getInstance();
				int hr = cal.get(Calendar.HOUR_OF_DAY);
				// Both bounds are inclusive: 22:59 passes, while 23:00 and 05:59 do not.
				if(hr>=6 && hr<=22) {
			Intent intent = new Intent(appContext,
					UpdateLevelAnimationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFromLevelRemider", true);
			appContext.startActivity(intent);
				}
			}
		}
		super.onPostExecute(value);

	}
	 
}
