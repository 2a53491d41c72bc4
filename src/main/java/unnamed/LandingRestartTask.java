/*
 * Runnable that first sets AppUtils active to true, then asks the LandingActivity to reconnect
 * through onReconnectRequested.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingRestartTask implements Runnable {

    final LandingActivity activity;

    public LandingRestartTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.setActive(true);
        activity.onReconnectRequested();
    }

}
