/*
 * Dismisses the landing screen's loading dialog when the activity exists and is not finishing,
 * then asks the service to reconnect to its stored device address. It schedules ModeCheckStep on
 * the main thread 15 seconds later, which reads current values if connected and clears the busy
 * flag 30 seconds after that.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

class DialogDismissAndPoll implements Runnable {

    final IdomovePlusGattCallback owner;

    DialogDismissAndPoll(IdomovePlusGattCallback outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        // Any exception from the dialog is printed and swallowed, so the reconnect and the delayed
        // step below still run.
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) LandingActivity.loadingDialog.dismiss();
            }
        } catch (Exception e) { e.printStackTrace(); }
        this.owner.service.connect(this.owner.service.deviceAddress);
        new Handler(Looper.getMainLooper()).postDelayed(new ModeCheckStep(this), 15000);
    }
}
