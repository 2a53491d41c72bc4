/*
 * Opens the post-connection setup chain. It writes the device date and time under operation code
 * 8, then posts PersonalInfoWriteTask on the main looper one second later.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 通知ID设置任务
 * 写入日期时间，1秒后继续写入后续设置
 */
class NotificationIdTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    NotificationIdTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // devOpCode is changed before the write, so the service holds code 8 while the date-time
        // write is outstanding.
        dfu.service.devOpCode = 8;
        dfu.service.gattWriter.writeDateTime();
        if (Environment.getExternalStorageState() != null)
            AppUtils.showToastForTestUsers(dfu.service, "IdomoveConnectData", "setNotification_ID->setNotification_ID= " + dfu.service.notificationId + " writeDate_Time ");
        // 延迟1秒写入个人信息
        new Handler(Looper.getMainLooper()).postDelayed(
                new PersonalInfoWriteTask(this),
                1000L
        );
    }
}
