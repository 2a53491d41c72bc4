/*
 * Passes the stored notification title, an empty body and the stored package to the GATT writer's
 * chunked text writer. Then it shows a test toast containing the current command state.
 */
package unnamed;

import android.os.Environment;

class SendPhoneNotificationTask implements Runnable {
    final IdomovePulseGattCallback outer;
    SendPhoneNotificationTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.service.gattWriter.writeTextChunks(outer.service.notificationTitle, "", outer.service.notificationPackage);
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(outer.service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + outer.service.commandState + "sendNotificationData phone");
        }
    }
}
