package com.elvino.idomovepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class LandingActivity$29 implements DialogInterface.OnClickListener {
    final Context context;
    final boolean locationEnabled;
    final LandingActivity activity;

    LandingActivity$29(final LandingActivity activity, final boolean locationEnabled, final Context context) {
        super();
        this.activity = activity;
        this.locationEnabled = locationEnabled;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // When location is already on, this click does nothing, and this handler does not dismiss
        // the dialog.
        if (!this.locationEnabled) {
            // Opens the system location settings so the user can turn location on.
            final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            this.context.startActivity(intent);
            dialogInterface.dismiss();
        }
    }
}
