package com.elvino.idomovepro;

import android.content.DialogInterface;

class LandingActivity$28 implements DialogInterface.OnClickListener {
    final LandingActivity activity;

    LandingActivity$28(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Only closes the dialog. This button changes no state or preference.
        dialogInterface.dismiss();
    }
}
