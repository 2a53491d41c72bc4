/*
 * On each alarm broadcast, starts DailyTargetCheckTask with this receiver as its callback. Unless
 * the intent sets "oneTime", it also schedules the next daily alarm. A target result delivered
 * through onFailure is written to the database for the stored user when r is "1" and the target is
 * non-empty. onSuccess and onUpdate do nothing.
 */
package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetTargetModel;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.DailyTargetCheckTask;
import unnamed.RestCallback;

/**
 * Midnight (and one-time) alarm: asks the server for the day's target and stores it.
 */
public class DailySetTargetReceiver extends BroadcastReceiver implements RestCallback {

    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept as the application context, so callbacks that arrive after onReceive use a context
        // not tied to this broadcast.
        appContext = context.getApplicationContext();
        new DailyTargetCheckTask(this).execute((Object[]) new Context[]{context});
        // A missing extra defaults to false, so ordinary alarms reschedule themselves and only
        // intents with oneTime true skip it.
        if (!intent.getBooleanExtra("oneTime", false)) {
            AppUtils.startDailyTargetAlarm(context);
        }
    }

    @Override
    public void onSuccess(Bundle data) {
    }

    @Override
    public void onFailure(Bundle data) {
        Serializable object = data.getSerializable("object");
        // instanceof is false for null, so a bundle without "object" is ignored.
        if (object instanceof GetTargetModel && "1".equalsIgnoreCase(((GetTargetModel) object).getR())
                && !TextUtils.isEmpty(((GetTargetModel) object).getTarget())) {
            DatabaseHelper.getInstance(appContext).updateSubscribedMoves(
                    appContext.getSharedPreferences("userId", 0).getString("userId", null), ((GetTargetModel) object).getTarget());
        }
    }

    @Override
    public void onUpdate(Bundle data) {
    }
}
