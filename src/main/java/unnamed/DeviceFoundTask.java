/*
 * Handles one device reported by the LE scan, on the main thread because DeviceScanCallback posts
 * it there. When the service is not connected and the device address matches the service's
 * deviceAddress, ignoring case, it starts a connection, cancels the pending scan runnable, marks
 * scanning off and stops the LE scan. Any other device, or any report while connected, gets only
 * the debug toast. The service's scan handler, scan runnable and scan callback are reached through
 * static accessors, so this task shares that scan state with the service.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Environment;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 设备发现任务
 * 处理扫描到的设备：检查是否为目标设备，决定是否连接
 */
class DeviceFoundTask implements Runnable {
    final DeviceScanCallback scanCallback;  // 上级回调
    final BluetoothDevice device;                 // 发现的设备

    DeviceFoundTask(DeviceScanCallback scanCallback, BluetoothDevice device) {
        this.scanCallback = scanCallback;
        this.device = device;
    }

    @Override
    public void run() {
        TagLogger.debug("BluetoothAdapter.LeScanCallback", "BluetoothAdapter.LeScanCallback run");
        // 调试日志：记录发现的设备地址和名称
        if (Environment.getExternalStorageState() != null) AppUtils.showToastForTestUsers(scanCallback.service, "IdomoveConnectData", "scanLeDevice-> deviceAddress :" + device.getAddress() + "deviceName :" + device.getName());
        // Only proceed if we're not already connected and address matches
        if (scanCallback.service.connectionState != BluetoothProfile.STATE_CONNECTED && device.getAddress().equalsIgnoreCase(scanCallback.service.deviceAddress)) {
            TagLogger.debug("BluetoothAdapter.LeScanCallback", "BluetoothAdapter.LeScanCallback connect");
            // 连接到发现的设备
            scanCallback.service.connect(device.getAddress());
            if (Environment.getExternalStorageState() != null)
                AppUtils.showToastForTestUsers(scanCallback.service, "IdomoveConnectData", "scanLeDevice-> mLeScanCallback-> connect ->" + device.getAddress());
            // Cancels the scan runnable queued on the service's scan handler, so it does not run
            // after connect has been called.
            BLeServiceIdomovePlus.getScanHandler(scanCallback.service).removeCallbacks(BLeServiceIdomovePlus.getScanRunnable(scanCallback.service));
            BLeServiceIdomovePlus.setScanning(scanCallback.service, false);
            // 停止扫描
            if (scanCallback.service.bluetoothAdapter != null && scanCallback.service.bluetoothAdapter.isEnabled() && BLeServiceIdomovePlus.getLeScanCallback(scanCallback.service) != null) {
                // stopLeScan is passed the same stored callback instance that was used to start
                // the scan. It is skipped when the adapter is missing or off, or when no callback
                // is stored.
                scanCallback.service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePlus.getLeScanCallback(scanCallback.service));
                if (Environment.getExternalStorageState() != null)
                    AppUtils.showToastForTestUsers(scanCallback.service, "IdomoveConnectData", "scanLeDevice-> mLeScanCallback-> stopLeScan ");
            }
        }

    }
}
