/*
 * Clears isGettingHistory 30 s after PostSettingsReadTask2, so the next HistoryRequestTask run can
 * read history again.
 */
package unnamed;

/**
 * 重置读取标记任务2
 * 重置历史读取标记，允许再次读取历史数据
 */
class ResetReadFlagTask2 implements Runnable {
    final PostSettingsReadTask2 parent;

    ResetReadFlagTask2(PostSettingsReadTask2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.dfu.service.isGettingHistory = false;
    }
}
