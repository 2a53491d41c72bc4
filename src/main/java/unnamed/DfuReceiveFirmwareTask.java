/*
 * Starts the receive-firmware-image step unless the service's receive-image state is already 2. It
 * logs, posts a status message with what 0 to uiHandler, sets the state to 1, writes command byte
 * 3 to the DFU control point, and then has the GATT callback schedule the firmware image transfer.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * DFU接收固件任务
 * 开始接收固件，发送命令3
 */
class DfuReceiveFirmwareTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    DfuReceiveFirmwareTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        if (BLeServiceIdomovePlus.getReceiveImageState(dfu.service) != 2) {
            System.out.println("\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
            BLeServiceIdomovePlus.uiHandler.obtainMessage(
                    0,
                    "\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03"
            ).sendToTarget();

            // A run that finds state 1 still resends command 3. Only state 2 is skipped.
            BLeServiceIdomovePlus.setReceiveImageState(dfu.service, 1);
            BLeServiceIdomovePlus.writeCharacteristic(
                    dfu.service,
                    BLeServiceIdomovePlus.getDfuControlPointCharacteristic(dfu.service),
                    new byte[]{
                            3
                    }
            );

            // The image transfer is scheduled only after command 3 has been handed to
            // writeCharacteristic.
            dfu.scheduleFirmwareImage();
        }
    }
}
