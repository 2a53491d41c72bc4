/*
 * LeScanForwarder creates one task per scan result, passing itself as owner so the task can reach
 * the pulse service and its adapter, address and connection state. A matching device starts a
 * connection first. Only then is the scan torn down: the scan runnable is removed from the
 * service's scan handler, the scanning flag is cleared and the LE scan is stopped. This keeps
 * further results from starting more connects. Test toasts are shown only when the external
 * storage state is non-null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Environment;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

/**
 * Handles a device found during an LE scan and connects to it when its address matches the saved device address.
 */
class LeScanConnectTask implements Runnable {
    /**
     * Device reported by the scan; its address is compared with the stored one.
     */
    final BluetoothDevice device;
    final LeScanForwarder owner;

    LeScanConnectTask(LeScanForwarder owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        TagLogger.debug("BluetoothAdapter.LeScanCallback", "BluetoothAdapter.LeScanCallback run");
        //device found callback.
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(owner.service, "IdomoveConnectData", "scanLeDevice-> deviceAddress :" + device.getAddress() + "deviceName :" + device.getName());
        }
        // A match while already connected is ignored; equalsIgnoreCase lets addresses that differ
        // only in letter case match, and a null stored address never matches.
        if (owner.service.connectionState != BluetoothProfile.STATE_CONNECTED && device.getAddress().equalsIgnoreCase(owner.service.deviceAddress)) {
            TagLogger.debug("BluetoothAdapter.LeScanCallback", "BluetoothAdapter.LeScanCallback connect");
            owner.service.connectDevice(device.getAddress());
            if (Environment.getExternalStorageState() != null) {
                AppUtils.showToastForTestUsers(owner.service, "IdomoveConnectData", "scanLeDevice-> mLeScanCallback-> connect ->" + device.getAddress());
            }
            // Removing the pending scan runnable before clearing the flag keeps that queued scan
            // step from running after the connect has begun.
            BLeServiceIdomovePulse.getScanHandler(owner.service).removeCallbacks(BLeServiceIdomovePulse.getScanRunnable(owner.service));

            BLeServiceIdomovePulse.setScanning(owner.service,false);

            // stopLeScan is called only when the adapter exists, is enabled and a scan callback is
            // registered; otherwise the scan is left running.
            if (owner.service.bluetoothAdapter != null && owner.service.bluetoothAdapter.isEnabled() && BLeServiceIdomovePulse.getLeScanCallback(owner.service) != null) {
                owner.service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePulse.getLeScanCallback(owner.service));
                if (Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(owner.service, "IdomoveConnectData", "scanLeDevice-> mLeScanCallback-> stopLeScan ");

                }
            }
        }
    }
}
