/*
 * Receives LE scan results from BluetoothAdapter and hands each device to a DeviceFoundTask on the
 * main looper, so connection decisions run on the main thread rather than on the Bluetooth
 * callback thread.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 设备扫描回调实现
 * 将扫描到的设备事件转发到主线程处理
 */
public class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final BLeServiceIdomovePlus service;

    public DeviceScanCallback(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // rssi and scanRecord are dropped. Each result posts its own task, so a device seen three
        // times queues three tasks.
        new Handler(Looper.getMainLooper()).post(new DeviceFoundTask(this, device));
    }
}
