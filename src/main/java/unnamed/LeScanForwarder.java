/*
 * BLE scan callback that moves every found device onto the main thread by posting a
 * LeScanConnectTask for it. The rssi and scan record are ignored, and a new main-looper Handler is
 * made for each result.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class LeScanForwarder implements BluetoothAdapter.LeScanCallback {

    final BLeServiceIdomovePulse service;

    public LeScanForwarder(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        new Handler(Looper.getMainLooper()).post(new LeScanConnectTask(this, device));
    }
}
