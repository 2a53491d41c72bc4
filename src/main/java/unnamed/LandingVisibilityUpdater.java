/*
 * Runnable that shows the connect panel, connect button and connect text and hides the progress,
 * sync, battery and heart-rate views on the landing screen. Each view is null-checked first, so
 * views missing from the current layout are skipped. The loading bar and sync icon become
 * INVISIBLE and keep their space; the others become GONE and leave the layout.
 */
package unnamed;

import android.view.View;

import com.elvino.idomovepro.LandingActivity;

public class LandingVisibilityUpdater implements Runnable {

    final LandingActivity activity;

    public LandingVisibilityUpdater(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (LandingActivity.getConnectPanel(activity) != null) {
            LandingActivity.getConnectPanel(activity).setVisibility(View.VISIBLE);
        }

        if (LandingActivity.getConnectButton(activity) != null) {
            LandingActivity.getConnectButton(activity).setVisibility(View.VISIBLE);
        }

        // Making the connect text visible also lets LandingProgressUpdater write its
        // points-to-next-level message, which it sets only while this text is visible.
        if (LandingActivity.getConnectText(activity) != null) {
            LandingActivity.getConnectText(activity).setVisibility(View.VISIBLE);
        }

        if (activity.progressPanel != null) {
            activity.progressPanel.setVisibility(View.GONE);
        }

        if (activity.loadingBar != null) {
            activity.loadingBar.setVisibility(View.INVISIBLE);
        }

        if (LandingActivity.getSyncIcon(activity) != null) {
            LandingActivity.getSyncIcon(activity).setVisibility(View.INVISIBLE);
        }

        if (LandingActivity.getProgressButton(activity) != null) {
            LandingActivity.getProgressButton(activity).setVisibility(View.GONE);
        }

        if (LandingActivity.getBatteryFrame() != null) {
            LandingActivity.getBatteryFrame().setVisibility(View.GONE);
        }

        if (LandingActivity.getBatteryText() != null) {
            LandingActivity.getBatteryText().setVisibility(View.GONE);
        }

        if (activity.heartRatePanel != null) {
            activity.heartRatePanel.setVisibility(View.GONE);
        }

        if (LandingActivity.getHeartRateText(activity) != null) {
            LandingActivity.getHeartRateText(activity).setVisibility(View.GONE);
        }

    }

}
