/*
 * Runnable that, when run, clears the pulse service's start-handled flag by passing false to the
 * static setter for the service it was given.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class ClearStartHandledTask implements Runnable{
    final BLeServiceIdomovePulse service;

    public ClearStartHandledTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.setStartHandled(service, false);
    }
}
