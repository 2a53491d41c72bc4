/*
 * Restarts BLeServiceIdomovePlus by sending it an explicit start intent from the service itself as
 * the Context.
 */
package unnamed;

import android.content.Intent;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 服务重启任务
 *
 * 重新启动BLE服务
 *
 */
public class ServiceRestartTask implements Runnable {
    final BLeServiceIdomovePlus service;

    public ServiceRestartTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }
    @Override
    public void run() {
        // On Android, startService on a running service delivers another start command to the
        // existing instance instead of creating a second one.
        Intent serviceIntent = new Intent(service, BLeServiceIdomovePlus.class);
        service.startService(serviceIntent);
    }

}
