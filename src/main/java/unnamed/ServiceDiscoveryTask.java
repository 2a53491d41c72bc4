/*
 * Runnable that, when the service's GATT handle is set, asks it to connect and starts service
 * discovery only if connect() returns true; a null handle makes it do nothing.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class ServiceDiscoveryTask implements Runnable {
    final BLeServiceIdomovePulse service;

    public ServiceDiscoveryTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.bluetoothGatt != null) {
            if (this.service.bluetoothGatt.connect()) {
                this.service.bluetoothGatt.discoverServices();
            }

            // Logged whenever the handle exists, even when connect() fails.
            TagLogger.info(BLeServiceIdomovePulse.getLogTag(), "Attempting to start service discovery");
        }

    }
}
