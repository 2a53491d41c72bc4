/*
 * Last step of the notification chain, five seconds after NotificationReadTask's current-value
 * read. It reaches the service through four parent links and asks the GATT writer for heart-rate
 * values.
 */
package unnamed;

import android.os.Environment;

class NotificationHeartrateTask implements Runnable {
    final NotificationReadTask parent;
    NotificationHeartrateTask(NotificationReadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.parent.service.gattWriter.readHeartrateValues();
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(parent.parent.parent.parent.service, "IdomoveConnectData", "setNotification_ID->readHeartrate_Values");
        }
        TagLogger.debug("onDescriptorWrite. devOperation.readHeartrate_Values()", " devOperation.readHeartrate_Values()");
    }
}
