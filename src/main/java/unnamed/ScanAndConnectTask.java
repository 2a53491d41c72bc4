/*
 * Decides how to reach the device when a scan-and-connect request fires. It clears the pending
 * flag first and does nothing more unless the Bluetooth adapter exists and is enabled. When
 * disconnected, it scans if the landing activity instance exists and otherwise connects straight
 * to the stored deviceAddress. In any other connection state it starts a scan.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Environment;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 扫描和连接任务
 * 根据当前连接状态决定是扫描设备还是直接连接
 */
public class ScanAndConnectTask implements Runnable {
    final BLeServiceIdomovePlus service;

    public ScanAndConnectTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The pending flag is cleared before any check, so it ends up false even when the adapter
        // is missing or off and nothing else happens.
        BLeServiceIdomovePlus.setScanAndConnectPending(service, false);
        // 调试日志
        if (Environment.getExternalStorageState() != null)
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect->");
        // 检查 BLE 适配器是否可用
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()) {
            // 根据当前连接状态决定操作：
            // - 如果已断开，Activity运行时扫描设备，否则直接连接设备
            // - 其他状态，开始扫描设备
            if (service.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                // 记录当前连接状态
                TagLogger.debug("mConnectionState", "" + service.connectionState);
                // 检查是否有Activity在运行
                if (LandingActivity.instance != null) {
                    if (Environment.getExternalStorageState() != null)
                        AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance!=null-> mConnectionState == STATE_DISCONNECTED -> scanLeDevice " + service.connectionState);
                    // Activity运行中 → 开始扫描设备
                    TagLogger.debug("mConnectionState", "LandingActivity.instance!=null" + service.connectionState);
                    // Scanning hands matches to DeviceFoundTask, which connects only when a
                    // scanned address equals deviceAddress, ignoring case.
                    BLeServiceIdomovePlus.scanLeDevice(service, true);
                } else {
                    // Activity未运行 → 直接连接指定MAC地址的设备
                    TagLogger.debug("mConnectionState", "LandingActivity.instance==null" + service.connectionState);
                    // Exceptions from connect are printed and swallowed. No scan is started as a
                    // fallback.
                    try {
                        if (Environment.getExternalStorageState() != null)
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance==null-> mConnectionState == STATE_DISCONNECTED -> connect" + service.connectionState);
                        // 直接连接到已知的MAC地址设备
                        service.connect(service.deviceAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // This branch covers every state other than STATE_DISCONNECTED, STATE_CONNECTED
                // included. A scan started here leads to no connect while connected, because
                // DeviceFoundTask checks for that state.
                if (Environment.getExternalStorageState() != null)
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance==null -> scanLeDevice " + service.connectionState);

                // 非断开状态 → 开始扫描设备
                BLeServiceIdomovePlus.scanLeDevice(service, true);
            }
        }
    }
}
