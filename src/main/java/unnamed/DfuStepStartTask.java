/*
 * Posts a status message to uiHandler, then schedules DfuCommandTask on the same handler to write
 * command 7 one second later.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * DFU开始步骤任务
 * 发送状态消息，1秒后发送命令7
 */
class DfuStepStartTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    DfuStepStartTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // The message and the delayed task both go to uiHandler, so they run in order on that
        // handler's thread, with the command at least 1000 ms behind.
        BLeServiceIdomovePlus.uiHandler.obtainMessage(
                0,
                "\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\u037e\ufffd\ufffd\ufffd\ufffd\u013c\ufffd"
        ).sendToTarget();

        // 延迟1秒后发送DFU命令
        BLeServiceIdomovePlus.uiHandler.postDelayed(
                new DfuCommandTask(this),
                1000
        );
    }
}
