package unnamed;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

/**
 * Posted 60 s after the receiver asked the Go band for its history. When none has arrived, polling
 * resumes and the next reading asks again from the first record.
 */
public class ReminderTask implements Runnable {
    final BLEBroadRecvIDoMoveGo receiver;

    public ReminderTask(BLEBroadRecvIDoMoveGo receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (!GlobalState.trace) {
            GlobalState.verbose = false;
            BLEServiceIDoMoveGo.sequence = 0;
            GlobalState.setEnabled(true);
            if (LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                LandingActivity.loadingDialog.dismiss();
            }
        }
    }
}
