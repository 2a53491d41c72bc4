package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlertReminderTask;

/**
 * One-second alarm that brings up the "set your activity" dialog when the app is in front.
 */
public class NotifyUserSetActivityDialog extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new AlertReminderTask(this).execute(context);
    }
}
