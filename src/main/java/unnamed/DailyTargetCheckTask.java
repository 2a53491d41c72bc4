/*
 * An AsyncTask that works in two steps. In the background it stores the application context of the
 * first argument and checks whether this app's process is in the foreground. On the UI thread it
 * then asks GetTargetModel for the daily target on behalf of the receiver. The first execute
 * argument must be a Context, because the params are read as Context values starting at index 0.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.elvino.idomovepro.model.GetTargetModel;
import com.elvino.idomovepro.receiver.DailySetTargetReceiver;

import java.util.Iterator;
import java.util.List;

public class DailyTargetCheckTask extends AsyncTask<Object, Void, Object> {
	final DailySetTargetReceiver receiver;
	/**
	 * Set during the background step and read later in fetchDailyTarget, so it stays null until
	 * doInBackground has run.
	 */
	Context appContext;
	public DailyTargetCheckTask(DailySetTargetReceiver dailySetTargetReceiver) {
		receiver = dailySetTargetReceiver;
	}
	@Override
	protected Boolean doInBackground(Object... params) {
		return checkForeground((Context[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		fetchDailyTarget((Boolean)result);
	}

	/**
	 *  Keeps the application context and reports whether the app is in the foreground.
	 */
	protected Boolean checkForeground(final Context... localContext) {
		appContext = localContext[0].getApplicationContext();
		boolean foreground = isAppForeground(appContext);
		return foreground;
	}

	/**
	 * Walks the running-process list looking for an entry with foreground importance whose process
	 * name equals this package name. A null list counts as not in the foreground.
	 */
	private boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		if (l != null) {
			String packageName=context.getPackageName();
			Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (info.processName.equals(packageName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected void fetchDailyTarget(Boolean isForeground) {

		// The daily target is requested whether or not the app is in the foreground; the flag is
		// only passed on to AsyncTask.onPostExecute.
		GetTargetModel.getDailyTarget(appContext, this.receiver);
		super.onPostExecute(isForeground);
	}

}
