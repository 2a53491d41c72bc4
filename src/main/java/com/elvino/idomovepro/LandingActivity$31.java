package com.elvino.idomovepro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

class LandingActivity$31 implements DialogInterface.OnClickListener {
    final LandingActivity activity;

    LandingActivity$31(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Schedule a relaunch of the splash screen one second from now, then kill the process.
        final Intent intent = new Intent(this.activity, SplashActivity.class);
        ((AlarmManager)this.activity.getSystemService("alarm")).set(1, System.currentTimeMillis() + 1000L, PendingIntent.getActivity(this.activity, 123456, intent, 268435456));
        // The alarm was set before exiting, so the pending intent outlives this process and
        // SplashActivity starts about one second later.
        System.exit(0);
    }
}
