/*
 * Counts a user's hourly rows not yet sent to the server and posts a sync reminder notification
 * once three of them are unsent. doInBackground only saves the application context and tests
 * whether the app is in the foreground. The database reads and the notification work run in
 * onPostExecute on the main thread. These read the static dbHelper and preferences of
 * SyncReminderReceiver, and the reminder text is written into that class's static reminderMessage.
 * The message quotes the date and hour taken from the last sent row the cursor returns.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.receiver.HourlySendDataReceiver;
import com.elvino.idomovepro.receiver.SyncReminderReceiver;

import java.util.List;

public class SyncReminderTask extends AsyncTask<Context, Void, Boolean>{
	final SyncReminderReceiver receiver;
	/**
	 * Goes up by one for each unsent row counted and is reset to 0 after a notification.
	 */
	int count=0;
	Context appContext;
	
	/**
	 * Both stay "00" when no sent row exists, so the message then ends in "00 at 00:00".
	 */
	String date="00";
	String hour="00";
	

	public SyncReminderTask(SyncReminderReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	protected Boolean doInBackground(Context... p) {
		return checkInBackground(p);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		countUnsentAndNotify(result);
	}

	protected Boolean checkInBackground(Context... p) {
		
		// Needs at least one Context; the application context is kept because onPostExecute uses
		// it after this call returns.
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
		// Only an exact process-name match counts, so processes with a suffixed name are ignored.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	
	protected void countUnsentAndNotify(Boolean result) {

		boolean isAppInForeground = result;
		// When no userId is stored, String.valueOf turns the null into the text "null", and that
		// text is bound as the uid.
		Cursor cursor = SyncReminderReceiver.dbHelper.getReadableDatabase()
				.rawQuery(
						"SELECT * from hourlydata WHERE uid = ? AND (sent_to_server = 'false' or sent_to_server = '0')",
						new String[] { String.valueOf(SyncReminderReceiver.preferences.getString(
										"userId", null)) });

		// Counts only the last three rows. With 5 rows it starts at position 2 and visits 2, 3 and
		// 4, so count becomes 3. With fewer than 3 rows nothing is counted.
		if(cursor.getCount()>=3){
			cursor.moveToPosition(cursor.getCount()-3);
			do {
				if(cursor
						.getString(cursor
								.getColumnIndex("sent_to_server"))
								.equalsIgnoreCase("0") || cursor
								.getString(cursor
										.getColumnIndex("sent_to_server"))
										.equalsIgnoreCase("false")	){
					count++;
				}
				
			} while (cursor.moveToNext());
			
		}
		cursor.close();
		
		cursor = SyncReminderReceiver.dbHelper.getReadableDatabase()
				.rawQuery(
						"SELECT * from hourlydata WHERE uid = ? AND (sent_to_server = 'true' or sent_to_server = '1')",
						new String[] { String.valueOf(SyncReminderReceiver.preferences.getString(
										"userId", null)) });
		if(cursor.getCount()>0){
			// Only the final row of this cursor is read for the date and hour.
			cursor.moveToLast();
			if((cursor
					.getString(cursor
							.getColumnIndex("sent_to_server"))
							.equalsIgnoreCase("1") || cursor
							.getString(cursor
									.getColumnIndex("sent_to_server"))
									.equalsIgnoreCase("true")	)){
				date =  cursor.getString(cursor.getColumnIndex("date"));
				hour =  cursor.getString(cursor
						.getColumnIndex("hour"));
			}
			
		}
		cursor.close();
		
		// The loop visits at most three rows, so count reaches 3 only when three unsent rows were
		// visited.
		if(count>=3){
			if (isAppInForeground) {
				showSyncNotification(appContext);
			} else {
				showSyncNotification(appContext);
			}
			count = 0;
		}
		super.onPostExecute(result);

	}

	/**
	 * Shows a notification reminding the user to sync unsent hourly data.
	 * 
	 * @param context
	 *            context used to build the notification.
	 */
	@SuppressWarnings("deprecation")
	private void showSyncNotification(Context context) {
		/* Get reference to notify manager */
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		/* Look up a default notification or ringtone sound */
		Uri notificationSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notificationSound == null) {
			notificationSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (notificationSound == null) {
				notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		String moverName = SyncReminderReceiver.dbHelper.getActiveDevice(SyncReminderReceiver.preferences.getString(
				"userId", null));
		/* Build the message event */
		String message1 = context.getResources().getString(
				R.string.sync_reminder_msg1);
		String message2 = context.getResources().getString(
				R.string.sync_reminder_msg2);
		// Only an active device value of "2" selects message2; "3" and every other value use
		// message1. With the default fields, the text is message1 followed by " 00 at 00:00".
		if (moverName.equalsIgnoreCase("3")) {
			SyncReminderReceiver.reminderMessage = message1
					+ " " + date + " at "
					+ hour + ":00";

		} else if (moverName.equalsIgnoreCase("2")) {
			SyncReminderReceiver.reminderMessage = message2
					+ " "  + date + " at "
					+ hour + ":00";

		} else {
			SyncReminderReceiver.reminderMessage = message1
					+ " "  + date + " at "
					+ hour + ":00";
		}

		Intent notificationIntent = new Intent(context,
				HourlySendDataReceiver.class);
		notificationIntent.putExtra("isFromSyncRemRec", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each reminder.
		PendingIntent launchIntent = PendingIntent.getBroadcast(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		
		/* Set the small icon */
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_stat_me);
		} else {
			builder.setSmallIcon(R.drawable.ic_launcher);
		}

		builder.setContentTitle(context.getResources().getString(R.string.sync_a_title))
				.setContentText(SyncReminderReceiver.reminderMessage).setSound(null);

		final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(context.getResources().getString(R.string.sync_a_title));
		bigStyle.bigText(SyncReminderReceiver.reminderMessage);
		
		builder.setStyle(bigStyle);

		// Auto-cancel removes the notification when the user taps it.
		builder.setAutoCancel(true);
		/* Set the notification Intent */
		builder.setContentIntent(launchIntent);
		// A fixed id makes each new reminder replace the earlier one instead of adding another.
		final int notificationId = 101111111;
		final Notification notification = builder.build();
		notificationManager.notify(notificationId, notification);
	}

}
