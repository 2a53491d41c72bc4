/*
 * Reads the service's init-packet step and, unless it equals 2, has the GATT callback schedule the
 * DFU validate step; at step 2 it does nothing.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class DfuCompletionCheckTask implements Runnable {
    final IdomovePulseGattCallback outer;
    DfuCompletionCheckTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (BLeServiceIdomovePulse.getInitPacketStep(outer.service) != 2) {
            outer.scheduleDfuValidate();
        }
    }
}
