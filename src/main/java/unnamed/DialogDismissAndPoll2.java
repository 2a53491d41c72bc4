/*
 * Posted by IdomovePlusGattCallback on the main thread 100 ms after its history walk ends. It runs
 * once per post and keeps no state beyond its owner callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * Does the same as DialogDismissAndPoll but continues into ModeCheckStep2. It dismisses,
 * reconnects, then checks 15 seconds later.
 */
class DialogDismissAndPoll2 implements Runnable {

    final IdomovePlusGattCallback owner;

    DialogDismissAndPoll2(IdomovePlusGattCallback outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        // Dismissal is skipped while the landing activity is gone or finishing, and any failure is
        // only logged so the reconnect below still runs.
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) LandingActivity.loadingDialog.dismiss();
            }
        } catch (Exception e) { e.printStackTrace(); }
        this.owner.service.connect(this.owner.service.deviceAddress);
        // ModeCheckStep2 receives this runnable so that it can reach owner and its service;
        // BusyFlagReset2 goes through the same chain of parents.
        new Handler(Looper.getMainLooper()).postDelayed(new ModeCheckStep2(this), 15000);
    }
}
