package com.elvino.idomovepro;

import android.content.DialogInterface;

class LandingActivity$23 implements DialogInterface.OnClickListener {
    final LandingActivity activity;

    LandingActivity$23(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.openPayment();
        // Clearing the flag records that the user chose to pay, so the remind-later state no
        // longer applies.
        LandingActivity.getPrefs(this.activity).edit().putBoolean("reminderMeLater", false).apply();
        // Reset so the activity can show the reminder dialog again.
        this.activity.isReminderDialogShowing = false;
        dialogInterface.cancel();
    }
}
