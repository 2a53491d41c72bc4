package unnamed;

import com.elvino.idomovepro.tracker.ActivityRegisterMover;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

/**
 * Posted by the register screen while the Go band still shows its pairing code: hides the code.
 */
public class DelayedMoverTask implements Runnable {

    final ActivityRegisterMover activity;

    public DelayedMoverTask(ActivityRegisterMover activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BLEServiceIDoMoveGo.gattHelper.sendDisappearCode(1);
    }
}
