/*
 * Clears the service's scan-pending flag through its static setter.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 重置扫描标志任务
 *
 * <p>将扫描标志重置为false</p>
 *
 */
public class ResetScanFlagTask implements Runnable {
    final BLeServiceIdomovePlus service;
    public ResetScanFlagTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        // No scan is stopped or started here. Only the pending flag changes, back to false.
        BLeServiceIdomovePlus.setScanPending(service, false);
    }
}
