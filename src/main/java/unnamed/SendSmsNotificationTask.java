/*
 * Passes the stored notification title, body and package to the GATT writer's chunked text writer.
 * It differs from SendPhoneNotificationTask only in sending the body instead of an empty string
 * and in its toast text.
 */
package unnamed;

import android.os.Environment;

class SendSmsNotificationTask implements Runnable {
    final IdomovePulseGattCallback outer;
    SendSmsNotificationTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.service.gattWriter.writeTextChunks(outer.service.notificationTitle, outer.service.notificationBody, outer.service.notificationPackage);
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(outer.service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + outer.service.commandState + "sendNotificationData MobileSMS");
        }
    }
}
