package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class ResetScanFlagTask2 implements Runnable{
    final BLeServiceIdomovePulse service;

    public ResetScanFlagTask2(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Only clears the start-handled flag and touches no Bluetooth state.
        BLeServiceIdomovePulse.setStartHandled(service, false);
    }
}
