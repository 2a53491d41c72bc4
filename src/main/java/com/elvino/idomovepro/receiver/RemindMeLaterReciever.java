package com.elvino.idomovepro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the "remind me later" period of the payment reminder, so it is shown again.
 */
public class RemindMeLaterReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("userId", 0).edit().putBoolean("reminderMeLater", false).apply();
    }
}
