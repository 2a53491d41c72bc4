/*
 * Runnable that clears the LandingActivity's Bluetooth-busy flag when run, by passing false to
 * LandingActivity.setBluetoothBusy.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingDismissTask implements Runnable {

    final LandingActivity activity;

    public LandingDismissTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LandingActivity.setBluetoothBusy(activity, false);
    }

}
