/*
 * Handles the sync-reminder alarm by putting the database helper and the "userId" preferences into
 * static fields, then starting SyncReminderTask with the context. The next alarm is armed through
 * AppUtils after the task has been started. Each broadcast overwrites both statics before the task
 * runs.
 */
package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.AppUtils;
import unnamed.SyncReminderTask;

/**
 * Three-hour alarm: reminds the user to sync when hourly data is waiting, and re-arms itself.
 */
public class SyncReminderReceiver extends BroadcastReceiver {

    public static DatabaseHelper dbHelper;
    public static SharedPreferences preferences;
    /**
     * onReceive never assigns this field; it stays whatever other code last put there.
     */
    public static String reminderMessage;

    @Override
    public void onReceive(Context context, Intent intent) {
        dbHelper = DatabaseHelper.getInstance(context);
        preferences = context.getSharedPreferences("userId", 0);
        new SyncReminderTask(this).execute(context);
        AppUtils.startAlarmSyncReminder(context);
    }
}
