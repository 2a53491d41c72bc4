/*
 * Fourth step of the notification chain, posted by NotificationCheckTask when no history sync is
 * requested and none is running. It sets command state 2, reads the current value through the GATT
 * writer, then posts NotificationHeartrateTask after five seconds.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

class NotificationReadTask implements Runnable {
    final NotificationCheckTask parent;
    NotificationReadTask(NotificationCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.service.commandState = 2;
        parent.parent.parent.service.gattWriter.readCurrentValue();
        TagLogger.debug("onDescriptorWrite.devOperation.readCurrentValue()", "devOperation.readCurrentValue()");
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(parent.parent.parent.service, "IdomoveConnectData", "setNotification_ID->readCurrentValue");
        }
        new Handler(Looper.getMainLooper()).postDelayed(new NotificationHeartrateTask(this), 5000);
    }
}
