/*
 * Runnable whose only step is LandingActivity.setBluetoothBusy with false, clearing the activity's
 * Bluetooth-busy flag when run.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingHideTask implements Runnable {

    final LandingActivity activity;

    public LandingHideTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LandingActivity.setBluetoothBusy(activity, false);
    }

}
