/*
 * Hides an ad container and destroys its AdView when the attached view is clicked. The caller
 * supplies both the layout and the ad view.
 */
package com.elvino.idomovepro.utils;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public final class AdCloseListener implements View.OnClickListener {
    final RelativeLayout adLayout;
    final AdView adView;

    public AdCloseListener(RelativeLayout adLayout, AdView adView) {
        this.adLayout = adLayout;
        this.adView = adView;
    }

    public void onClick(View v) {
        adLayout.setVisibility(View.GONE);
        // After destroy the ad view is finished with and should not be shown again.
        adView.destroy();
    }
}
