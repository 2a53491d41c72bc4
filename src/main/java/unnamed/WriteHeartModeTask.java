/*
 * Third step of the user-info chain, after the moves target and language. It sends the heart-mode
 * byte with command 0x10 and records in the currentWb preferences that personal info was written.
 * Then it posts GetWristbandDataTask 500 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class WriteHeartModeTask implements Runnable {
    final WriteLanguageTask parent;
    WriteHeartModeTask(WriteLanguageTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        byte[] writeData;

        // Same choice as WriteHeartModeDelayedTask: smart mode gives 2, else sport mode gives 1,
        // else 0.
        if (BLeServiceIdomovePulse.getUserPrefs(parent.parent.outer.service).getBoolean("isSmartModeEnable", false)) {
            writeData = new byte[]{2};
        } else if (BLeServiceIdomovePulse.getUserPrefs(parent.parent.outer.service).getBoolean("isSportModeEnable", false)) {
            writeData = new byte[]{1};
        } else {
            writeData = new byte[]{0};
        }
        parent.parent.outer.service.gattWriter.sendPayload((byte) 0x10, writeData);
        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Heart Mode");
        // apply() saves asynchronously; NotificationCheckTask reads this flag to decide whether
        // user info must be sent again.
        BLeServiceIdomovePulse.getCurrentWbPreferences(parent.parent.outer.service).edit().putBoolean("isPersonalInfoWrite", true).apply();

        new Handler(Looper.getMainLooper()).postDelayed(new GetWristbandDataTask(this), 500);

    }
}
