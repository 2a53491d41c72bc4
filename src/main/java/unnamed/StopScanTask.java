/*
 * Clears its own scanning field first. It then calls stopLeScan with the service's registered
 * callback only when the adapter exists, is enabled and that callback is non-null; otherwise
 * nothing is stopped.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

// Stops the LE scan.
public class StopScanTask implements Runnable {
    private boolean scanning;
    final BLeServiceIdomovePulse service;

    public StopScanTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        scanning = false;
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled() && BLeServiceIdomovePulse.getLeScanCallback(service) != null) {
            service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePulse.getLeScanCallback(service));
        }
    }
}
