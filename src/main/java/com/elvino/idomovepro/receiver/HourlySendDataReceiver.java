package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.AppUtils;

/**
 * Five-minute alarm: re-arms itself and uploads the hourly rows not yet sent.
 */
public class HourlySendDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.startAlarmHour(context);
        DatabaseHelper.getInstance(context).sendUnsentHourlyData();
    }
}
