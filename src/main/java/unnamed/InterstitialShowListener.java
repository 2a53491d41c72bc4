/*
 * Ad listener for SettingFragment that shows the interstitial as soon as it finishes loading; a
 * load failure leaves nothing shown.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.elvino.idomovepro.fragments.SettingFragment;

public class InterstitialShowListener extends AdListener {
    final SettingFragment fragment;

    public InterstitialShowListener(SettingFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        fragment.showInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }
}
