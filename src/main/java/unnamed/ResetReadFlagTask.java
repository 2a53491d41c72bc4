/*
 * Clears isGettingHistory 30 s after PostSettingsReadTask, so HistoryRequestTask can issue a
 * history read again.
 */
package unnamed;

/**
 * 重置读取标记任务
 * 重置历史读取标记，允许再次读取历史数据
 */
class ResetReadFlagTask implements Runnable {
    final PostSettingsReadTask parent;

    ResetReadFlagTask(PostSettingsReadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.dfu.service.isGettingHistory = false;
    }
}
