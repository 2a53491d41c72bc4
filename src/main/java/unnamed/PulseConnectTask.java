/*
 * Runnable that logs its payload between asterisks under the onBind tag, then passes the same
 * payload to the service's connectDevice on the thread that runs it.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class PulseConnectTask implements Runnable {
    final BLeServiceIdomovePulse service;
    final String payload;

    public PulseConnectTask(BLeServiceIdomovePulse service, String payload) {
        this.service = service;
        this.payload = payload;
    }

    @Override
    public void run() {
        TagLogger.debug("onBind", "********" + this.payload + "******");
        this.service.connectDevice(this.payload);
    }
}
