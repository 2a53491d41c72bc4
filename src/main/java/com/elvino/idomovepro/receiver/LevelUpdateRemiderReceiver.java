/*
 * Handles the level-reminder alarm by putting the database helper and the "userId" preferences
 * into static fields, starting LevelReminderTask with the context and then arming the next alarm
 * through AppUtils. Each broadcast overwrites both statics before the task starts.
 */
package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.AppUtils;
import unnamed.LevelReminderTask;

/**
 * Two-hour alarm: shows the level animation when the app is in front, and re-arms itself.
 */
public class LevelUpdateRemiderReceiver extends BroadcastReceiver {

    public static DatabaseHelper dbHelper;
    public static SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        dbHelper = DatabaseHelper.getInstance(context);
        preferences = context.getSharedPreferences("userId", 0);
        new LevelReminderTask(this).execute(context);
        AppUtils.startAlarmUpdateLevelReminder(context);
    }
}
