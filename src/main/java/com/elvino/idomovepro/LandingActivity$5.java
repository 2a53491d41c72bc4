package com.elvino.idomovepro;

import android.content.Intent;
import android.view.View;

class LandingActivity$5 implements View.OnClickListener {
    final LandingActivity activity;

    LandingActivity$5(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Needs device type "4" and the heart-rate monitor pref to be enabled. Otherwise the click
        // does nothing, and deviceType must be non-null.
        if (this.activity.deviceType.equalsIgnoreCase("4") && LandingActivity.getPrefs(this.activity).getBoolean("isHeartRateMonitorEnable", false)) {
            final Intent intent = new Intent(this.activity, HomeActivity.class);
            intent.putExtra("view", 7);
            this.activity.startActivity(intent);
        }
    }
}
