package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the ad container once the banner has loaded and hides it when loading fails.
 */
public class AdContainerVisibilityListener extends AdListener {
    final RelativeLayout fullAdsContainer;

    public AdContainerVisibilityListener(RelativeLayout fullAdsContainer) {
        this.fullAdsContainer = fullAdsContainer;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        fullAdsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fullAdsContainer.setVisibility(View.GONE);
    }
}
