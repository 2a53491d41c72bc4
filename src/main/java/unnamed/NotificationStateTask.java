/*
 * Starts the notification chain from the GATT callback. It sets command state 8, writes the date
 * and time through the GATT writer, shows a test toast when the storage-state check passes, then
 * posts NotificationCheckTask one second later.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

class NotificationStateTask implements Runnable {
    final IdomovePulseGattCallback parent;
    NotificationStateTask(IdomovePulseGattCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.commandState = 8;
        parent.service.gattWriter.writeDateTime();
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(parent.service, "IdomoveConnectData", "setNotification_ID->setNotification_ID= " + parent.service.heartRateMode + " writeDate_Time ");
        }
        new Handler(Looper.getMainLooper()).postDelayed(new NotificationCheckTask(this), 1000);
    }
}
