/*
 * Runnable that marks the app active with AppUtils.setActive(true) and then calls the
 * LandingActivity's onReconnectRequested.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingReloadTask implements Runnable {

    final LandingActivity activity;

    public LandingReloadTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.setActive(true);
        activity.onReconnectRequested();
    }

}
