package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * Posted by connect() 5 minutes after a new connection is started; the Plus twin of
 * ClearFlagTask.
 */
public class ConnectTimeoutTask implements Runnable {
    final BLeServiceIdomovePlus service;

    public ConnectTimeoutTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Lets connect() start a new attempt again.
        this.service.connectInFlight = false;
    }
}
