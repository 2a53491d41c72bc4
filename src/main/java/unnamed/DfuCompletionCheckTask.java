package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class DfuCompletionCheckTask implements Runnable {
    final IdomoveGattCallback2 outer;
    DfuCompletionCheckTask(IdomoveGattCallback2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Validation is scheduled unless the sent count is already 2.
        if (BLeServiceIdomovePulse.getInitPacketStep(outer.service) != 2) {
            outer.scheduleDfuValidate();
        }
    }
}
