/*
 * Runnable that, when run, clears the LandingActivity's Bluetooth-busy flag by calling
 * setBluetoothBusy with false.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingConcealTask implements Runnable {

    final LandingActivity activity;

    public LandingConcealTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LandingActivity.setBluetoothBusy(activity, false);
    }

}
