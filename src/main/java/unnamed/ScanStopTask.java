/*
 * Stops the LE scan through the service's stored scan callback when the adapter exists, is enabled
 * and a callback is stored. Otherwise it does nothing.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 扫描停止任务
 *
 * 停止蓝牙扫描：
 * - 设置扫描标志为false
 * - 停止LE扫描
 *
 */
public class ScanStopTask implements Runnable {
    private boolean scanning;
    final BLeServiceIdomovePlus service;
    public ScanStopTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        scanning = false;
        // stopLeScan is given the same callback instance that started the scan, and the call is
        // skipped when that callback is null.
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled() && BLeServiceIdomovePlus.getLeScanCallback(service) != null) {
            service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePlus.getLeScanCallback(service));
        }

    }
}
