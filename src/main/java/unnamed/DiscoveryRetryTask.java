/*
 * One-shot retry scheduled 10 s after service discovery failed to start. If discovery now starts,
 * it replaces the service's GattProfile and ProtocolParser as BleGattCallback does. If it fails
 * again, nothing more is scheduled.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.TimerTask;

class DiscoveryRetryTask extends TimerTask {
    final BleGattCallback owner;

    DiscoveryRetryTask(BleGattCallback callback) {
        this.owner = callback;
    }

    public void run() {
        if (this.owner.service.bluetoothGatt.discoverServices()) {
            BLEServiceIDoMoveGo.gattHelper = new GattProfile(this.owner.service.bluetoothGatt);
            BLEServiceIDoMoveGo.dataCollector = new ProtocolParser();
        }
    }
}
