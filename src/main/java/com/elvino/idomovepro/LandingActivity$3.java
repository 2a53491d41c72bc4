package com.elvino.idomovepro;

import android.content.Intent;
import android.view.View;

import unnamed.SettingsStore;

class LandingActivity$3 implements View.OnClickListener {
    final LandingActivity activity;

    LandingActivity$3(final LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Both flags are cleared before the beta check, so a click that opens nothing still ends
        // the new-session and first-load state.
        LandingActivity.isNewSession = false;
        this.activity.isFirstLoad = false;
        if (SettingsStore.getBetaEnabled()) {
            final Intent intent = new Intent(this.activity, HomeActivity.class);
            intent.putExtra("view", 2);
            this.activity.startActivity(intent);
        }
    }
}
