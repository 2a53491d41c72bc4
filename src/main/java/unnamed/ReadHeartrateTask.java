/*
 * Releases the service's heart-rate lock unconditionally, then reads heart-rate values through the
 * GATT writer only when connected with no sync running. Otherwise the lock is still released and
 * nothing is read.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class ReadHeartrateTask implements Runnable {
    final IdomovePulseGattCallback outer;
    ReadHeartrateTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.setHeartRateLocked(outer.service,false);
        if (outer.service.connectionState == BluetoothProfile.STATE_CONNECTED && !outer.service.syncInProgress) {
            outer.service.gattWriter.readHeartrateValues();
            TagLogger.debug("BLeServiceZencro.readHeartrate_Values", "readHeartrate_Values");
        }
    }
}
