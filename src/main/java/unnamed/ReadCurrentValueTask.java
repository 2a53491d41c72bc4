/*
 * Clears the history-started flag and posts StopNotificationTask one second ahead. Then, only
 * while connected with no sync running, it sets command state 2 and reads the current value.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

class ReadCurrentValueTask implements Runnable {
    final IdomovePulseGattCallback outer;
    ReadCurrentValueTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
       outer.service.isHistoryStarted = false;

        // Posted before the connection check, so the follow-up is queued even when no read happens
        // now.
        new Handler(Looper.getMainLooper()).postDelayed(new StopNotificationTask(this), 1000);

        if (outer.service.connectionState == BluetoothProfile.STATE_CONNECTED && !outer.service.syncInProgress) {
            outer.service.commandState = 2;
            outer.service.gattWriter.readCurrentValue();
            TagLogger.debug("BLeServiceZencro.readCurrentValue", "readCurrentValue");
        }


    }
}
