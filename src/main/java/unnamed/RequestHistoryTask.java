/*
 * Starts a history download on the Pulse service. It shows the landing screen's loading dialog
 * with the getting-history message, saves isGettingHistory as true in the user preferences, and
 * sets the sync flags. Unless data is already pending, it clears the packet queue, asks the device
 * for its history record date, and resets the packet counters. It then posts message 51 to the
 * service's static handler and clears isWristbandPaired.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class RequestHistoryTask implements Runnable {

    final BLeServiceIdomovePulse service;

    public RequestHistoryTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null) {
                // A showing dialog is dismissed before its message is changed and it is shown
                // again.
                if (LandingActivity.loadingDialog.isShowing()) {
                    LandingActivity.loadingDialog.dismiss();
                }
                LandingActivity.loadingDialog.setMessage(this.service.getResources().getString(R.string.getting_history_wait));
                LandingActivity.loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLeServiceIdomovePulse.getUserPrefs(this.service).edit().putBoolean("isGettingHistory", true).apply();
        this.service.syncInProgress = true;
        UserMetrics.setDataReady(true);
        UserMetrics.setEnabled(false);
        BLeServiceIdomovePulse.imageErrorCount = 0;
        // When isDataPending is true, the queue and packet counters are left untouched and no
        // history read is sent.
        if (!this.service.isDataPending) {
            this.service.commandState = 51;
            this.service.packetQueue.clear();
            this.service.gattWriter.readHistoryRecordDate();
            this.service.packetType = 0;
            this.service.packetIndex = 0;
            this.service.packetMode = 2;
            TagLogger.debug("from requestHistoryDataMethod", "BLeServiceZencro.devOperation.readHistoryRecodeDate()");
        }
        BLeServiceIdomovePulse.messageHandler.obtainMessage(51).sendToTarget();
        this.service.isWristbandPaired = false;
    }
}
