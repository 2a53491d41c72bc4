/*
 * Starts the DFU init-parameters step unless the service already records that step as state 2. It
 * logs, posts a status message with what 0 to uiHandler, marks the step as state 1, writes command
 * byte 2 to the DFU control point, and then asks the GATT callback to schedule the parameter step.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * DFU初始化参数任务
 * 初始化DFU参数，发送命令2
 */
class DfuInitTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    DfuInitTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        if (BLeServiceIdomovePlus.getInitParamsState(dfu.service) != 2) {
            System.out.println("\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
            BLeServiceIdomovePlus.uiHandler.obtainMessage(
                    0,
                    "\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters"
            ).sendToTarget();

            // State 1 is set before the command is written. Only state 2 makes a later run do
            // nothing, so a run at state 1 sends command 2 again.
            BLeServiceIdomovePlus.setInitParamsState(dfu.service, 1);
            BLeServiceIdomovePlus.writeCharacteristic(
                    dfu.service,
                    BLeServiceIdomovePlus.getDfuControlPointCharacteristic(dfu.service),
                    new byte[]{
                            2
                    }
            );

            // 初始化DFU参数
            dfu.scheduleDfuParams();
        }
    }
}
