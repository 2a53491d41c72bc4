/*
 * Second link of the user-info write chain, run 200 ms after UserInfoWriteTask. It sends the
 * language payload with command byte 7 and prepares sync state. It then requests history once,
 * when FlagStore reports no sync due and nothing was requested yet. If history is still
 * unrequested but a sync is due, it instead schedules DismissProgressTask 500 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 语言写入延迟任务
 * 写入语言设置后请求历史数据，或延迟500ms读取当前值
 */
class LanguageWriteTask implements Runnable {
    final UserInfoWriteTask parent;

    LanguageWriteTask(UserInfoWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // 写入语言设置命令
        parent.dfu.service.gattWriter.sendPayload(
                (byte) 7,
                new byte[]{2, -1, -1, -1, -1, -1}
        );

        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Langauge");
        parent.dfu.service.prepareSync();
        try {
            // historyRequested is set before requestHistoryData, so a later pass through this task
            // or PersonalInfoWriteTask does not request again. When historyRequested is already
            // true, neither branch acts.
            if (!FlagStore.isSyncDue(parent.dfu.service) && !parent.dfu.service.historyRequested) {
                parent.dfu.service.historyRequested = true;
                TagLogger.debug("BLeServiceZencro.devOperation.setPersonalInfoIDomovePlus", "requestHistoryDataMethod");
                BLeServiceIdomovePlus.requestHistoryData(parent.dfu.service);
            } else {
                if (!parent.dfu.service.historyRequested) {
                    // 延迟500ms隐藏进度条
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new DismissProgressTask(this),
                            500
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
