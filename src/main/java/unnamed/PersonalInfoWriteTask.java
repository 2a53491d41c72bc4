/*
 * Runs one second after the date-time write. If the call/SMS receiver flag is set, it either
 * clears a pending notification cancel and resets the writer, or sends the profile under operation
 * code 500, and then clears the flag. Next, when FlagStore reports no sync running, it writes the
 * account's user info and marks syncing. Otherwise it prepares sync and requests history once, or,
 * if none was requested, schedules DismissDialogTask three seconds later.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 个人信息写入任务
 * 写入用户个人信息到设备，为同步数据做准备
 */
class PersonalInfoWriteTask implements Runnable {
    final NotificationIdTask parent;

    PersonalInfoWriteTask(NotificationIdTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (Environment.getExternalStorageState() != null)
            AppUtils.showToastForTestUsers(parent.dfu.service, "IdomoveConnectData", "setNotification_ID->setNotification_ID= " + parent.dfu.service.notificationId + " isfromCallSMSReceiver  " + BLeServiceIdomovePlus.isFromCallSmsReceiver + " isWriterNotificationCancel  " + BLeServiceIdomovePlus.isWriterNotificationCancel(parent.dfu.service));
        // The receiver flag is cleared after either branch, so the cancel-or-profile step happens
        // once per time the flag is set.
        if (BLeServiceIdomovePlus.isFromCallSmsReceiver) {
            if (BLeServiceIdomovePlus.isWriterNotificationCancel(parent.dfu.service)) {
                BLeServiceIdomovePlus.setWriterNotificationCancel(parent.dfu.service, false);
                parent.dfu.service.gattWriter.resetState();
            } else {
                parent.dfu.service.devOpCode = 500;
                parent.dfu.service.gattWriter.sendProfile(parent.dfu.service.eventFlag, parent.dfu.service.categoryId);
            }
            BLeServiceIdomovePlus.isFromCallSmsReceiver = false;
        }

        // setSyncing(true) follows writeUserInfo, so later passes take the else branch until the
        // flag is cleared.
        if (!FlagStore.isSyncing()) {
            parent.dfu.writeUserInfo(BLeServiceIdomovePlus.getAccount(parent.dfu.service));
            FlagStore.setSyncing(true);
            if (Environment.getExternalStorageState() != null)
                AppUtils.showToastForTestUsers(parent.dfu.service, "IdomoveConnectData", "setNotification_ID->isPersonalInfoWrite-> setPersonalInfoIDomovePulse");
        } else {
            parent.dfu.service.prepareSync();
            try {
                // The flag is set before the request, so the language task and later passes see it
                // and skip their own request.
                if (!FlagStore.isSyncDue(parent.dfu.service) && !parent.dfu.service.historyRequested) {
                    parent.dfu.service.historyRequested = true;
                    BLeServiceIdomovePlus.requestHistoryData(parent.dfu.service);
                } else {
                    // If historyRequested was already true, nothing is scheduled and the dialog is
                    // left as it is.
                    if (!parent.dfu.service.historyRequested) {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new DismissDialogTask(this), 3000L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
