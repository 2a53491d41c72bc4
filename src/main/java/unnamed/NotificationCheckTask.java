/*
 * Third step of the notification chain, one second after NotificationStateTask's date-time write.
 * If the request came from the SMS receiver, it either clears a pending cancel and resets the GATT
 * writer or sends the notification profile. Then it clears the SMS-receiver flag. Otherwise it
 * sends the user info first when the isPersonalInfoWrite preference is still false. Once that is
 * written, it either requests a history sync or posts NotificationReadTask one second later.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.util.Calendar;

class NotificationCheckTask implements Runnable {
    final NotificationStateTask parent;
    NotificationCheckTask(NotificationStateTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(parent.parent.service, "IdomoveConnectData", "setNotification_ID->setNotification_ID= " + parent.parent.service.heartRateMode + " isfromCallSMSReceiver " + " " + BLeServiceIdomovePulse.isFromSmsReceiver(parent.parent.service) + " isWriterNotificationCancel " + " " + BLeServiceIdomovePulse.isNotificationCancelled(parent.parent.service));

        }

        if (BLeServiceIdomovePulse.isFromSmsReceiver(parent.parent.service)) {
            // A cancel takes priority over sending: the flag is cleared and the writer reset, so
            // no profile goes out for this request.
            if (BLeServiceIdomovePulse.isNotificationCancelled(parent.parent.service)) {
                BLeServiceIdomovePulse.setNotificationCancelled(parent.parent.service, false);
                parent.parent.service.gattWriter.resetState();
            } else {
                // Command state 500 is set before sendProfile, which uses the event flag and
                // category stored on the service.
                parent.parent.service.commandState = 500;
                parent.parent.service.gattWriter.sendProfile(parent.parent.service.notificationEventFlag, parent.parent.service.notificationCategory);
            }
            // Cleared in both branches, so the next run takes the non-SMS path unless the receiver
            // sets it again.
            BLeServiceIdomovePulse.setFromSmsReceiver(parent.parent.service, false);

        } else {

            // WriteHeartModeTask sets this flag to true in the same preferences, so user info is
            // sent only until that step has run.
            if (!BLeServiceIdomovePulse.getCurrentWbPreferences(parent.parent.service).getBoolean("isPersonalInfoWrite", false)) {
                parent.parent.sendUserInfo(BLeServiceIdomovePulse.getAccount(parent.parent.service));
                if (Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(parent.parent.service, "IdomoveConnectData", "setNotification_ID->isPersonalInfoWrite-> setPersonalInfoIDomovePulse");
                }
            } else {
                try {
                    // Reloads the currentWbData preferences in private mode (0) before the last
                    // sync timestamp is read.
                    BLeServiceIdomovePulse.setCurrentWbPreferences(parent.parent.service, parent.parent.service.getSharedPreferences("currentWbData", 0));
                    long lastSyncWbDataTimestamp = BLeServiceIdomovePulse.getCurrentWbPreferences(parent.parent.service).getLong("lastSyncWbDataTimestamp", 0L);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // request history data when the last sync is older than one hour
                    if ((lastSyncWbDataTimestamp != 0L) && (currentTime - lastSyncWbDataTimestamp) > 3600000 && !parent.parent.service.syncInProgress) {

                        // Example: a last sync 5,400,000 ms ago exceeds 3,600,000, so history is
                        // requested; a stored 0 means never synced and falls through to the else
                        // branch.
                        BLeServiceIdomovePulse.requestHistorySync(parent.parent.service);
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(parent.parent.service, "IdomoveConnectData", "setNotification_ID->requestHistoryDataMethod");
                        }
                    } else if (!parent.parent.service.syncInProgress) {
                        // Reached when the last sync is recent or unknown; nothing is scheduled
                        // while a sync is in progress.
                        new Handler(Looper.getMainLooper()).postDelayed(new NotificationReadTask(this), 1000);
                    }
                } catch (Exception e) {
                    // Any exception from the preferences or scheduling is printed and the chain
                    // stops here.
                    e.printStackTrace();
                }
            }
        }

    }
}
