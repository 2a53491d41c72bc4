/*
 * First step of a heart-mode chain: picks a mode byte from the user preferences and sends it with
 * command 0x10 through the GATT writer. Two seconds later it posts DelayedReadCurrentValueTask,
 * which reads the current value and then, after three more seconds, the heart-rate values.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class WriteHeartModeDelayedTask implements Runnable{
    final BLeServiceIdomovePulse service;

    public WriteHeartModeDelayedTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        byte[] writeData;
        // Smart mode wins over sport mode: both flags true gives 0x02, only sport gives 0x01,
        // neither gives 0x00.
        if (BLeServiceIdomovePulse.getUserPrefs(service).getBoolean("isSmartModeEnable", false)) {
            writeData = new byte[]{0x02};
        } else if (BLeServiceIdomovePulse.getUserPrefs(service).getBoolean("isSportModeEnable", false)) {
            writeData = new byte[]{01};
        } else {
            writeData = new byte[]{00};
        }
        service.gattWriter.sendPayload((byte) 0x10, writeData);
        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Heart Mode");
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedReadCurrentValueTask(this), 2000);
    }
}
