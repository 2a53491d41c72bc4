/*
 * Runnable that sets connectGuard on the given service to false when it runs, on whichever thread
 * runs it.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class ClearFlagTask implements Runnable {
    final BLeServiceIdomovePulse service;

    public ClearFlagTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.connectGuard = false;
    }
}
