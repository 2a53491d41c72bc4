package com.elvino.idomovepro;

import android.content.DialogInterface;
import android.content.Intent;

class LandingActivity$32 implements DialogInterface.OnClickListener {
    final LandingActivity activity;

    LandingActivity$32(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // The counter flag is cleared first. The enable result comes back through onActivityResult
        // with request code 0.
        LandingActivity.getPrefs(this.activity).edit().putBoolean("isDisconnectCounter", false).apply();
        this.activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 0);
    }
}
