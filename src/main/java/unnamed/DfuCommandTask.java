/*
 * Writes the single-byte command 7 to the service's DFU control point characteristic.
 * DfuStepStartTask posts this task one second after its status message.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * DFU命令发送任务
 * 在开始步骤后发送实际的DFU命令
 */
class DfuCommandTask implements Runnable {
    final DfuStepStartTask parent;

    DfuCommandTask(DfuStepStartTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The service is reached through the parent task's GATT callback.
        BLeServiceIdomovePlus.writeCharacteristic(
                parent.dfu.service,
                BLeServiceIdomovePlus.getDfuControlPointCharacteristic(parent.dfu.service),
                new byte[]{7}
        );
    }
}
