/*
 * When the Plus service has a GATT object, reconnects it and starts service discovery only if
 * connect() reports success. The log line is written whenever gatt is present, even if connect
 * fails.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class GattDiscoverTask implements Runnable {

    final BLeServiceIdomovePlus service;

    public GattDiscoverTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.gatt != null) {
            if (this.service.gatt.connect()) {
                this.service.gatt.discoverServices();
            }
            TagLogger.info(BLeServiceIdomovePlus.getTag(), "Attempting to start service discovery");
        }
    }
}
