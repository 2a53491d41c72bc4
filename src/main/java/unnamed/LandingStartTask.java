/*
 * Runnable that sets the app active through AppUtils and then triggers the LandingActivity's
 * onReconnectRequested, in that order.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingStartTask implements Runnable {

    final LandingActivity activity;

    public LandingStartTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.setActive(true);
        activity.onReconnectRequested();
    }

}
