/*
 * Starts a history download. It shows the landing loading dialog when the activity is alive and
 * resets the shared flags and the error count. It then issues a history-record-date read under
 * operation code 51 unless one is already in progress. It always posts message 51 to uiHandler and
 * clears historyPending.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 历史数据请求任务
 *
 * <p>显示加载对话框并请求历史数据</p>
 */
public class HistoryRequestTask implements Runnable {
    final BLeServiceIdomovePlus service;

    public HistoryRequestTask(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LanguageWriteTask and PersonalInfoWriteTask check historyRequested before calling
        // requestHistoryData, so setting it here stops them from requesting again.
        service.historyRequested = true;
        FlagStore.setFinished(true);
        FlagStore.setReady(false);
        BLeServiceIdomovePlus.errorCount = 0;
        // While isGettingHistory is set, a repeat run issues no second read. ResetReadFlagTask
        // clears the flag.
        if (!service.isGettingHistory) {
            service.isGettingHistory = true;
            service.devOpCode = 51;
            service.gattWriter.readHistoryRecordDate();
            TagLogger.debug("from requestHistoryDataMethod", "BLeServiceZencro.devOperation.readHistoryRecodeDate()");
        }

        // Message 51 is posted even when the read was skipped because isGettingHistory was already
        // set.
        BLeServiceIdomovePlus.uiHandler.obtainMessage(51).sendToTarget();
        service.historyPending = false;
    }
}
