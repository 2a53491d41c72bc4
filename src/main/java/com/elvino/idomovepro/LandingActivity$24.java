package com.elvino.idomovepro;

import android.content.DialogInterface;

import unnamed.AppUtils;

class LandingActivity$24 implements DialogInterface.OnClickListener {
    final LandingActivity activity;

    LandingActivity$24(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // The flag is stored before the alarm is scheduled, so it is already set when the alarm is
        // in place.
        LandingActivity.getPrefs(this.activity).edit().putBoolean("reminderMeLater", true).apply();
        AppUtils.scheduleRemindLaterAlarm(this.activity);
        // Reset so the reminder dialog may be shown again later.
        this.activity.isReminderDialogShowing = false;
        dialogInterface.cancel();
    }
}
