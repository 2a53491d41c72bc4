/*
 * Starts the receive-firmware-image stage of the DFU exchange unless the service's receive-image
 * step is already 2. It logs and posts a status message, sets the step to 1, writes opcode 0x03 to
 * the DFU control characteristic and then has the callback schedule the firmware receive.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class DfuReceiveImageTask implements Runnable {
    final IdomovePulseGattCallback outer;
    DfuReceiveImageTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (BLeServiceIdomovePulse.getReceiveImageStep(outer.service) != 2) {
            System.out.println("\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03").sendToTarget();
            BLeServiceIdomovePulse.setReceiveImageStep(outer.service, 1);
            BLeServiceIdomovePulse.writeCharacteristic(outer.service, BLeServiceIdomovePulse.getDfuControlCharacteristic(outer.service), new byte[]{0x03});
            outer.scheduleFirmwareReceive();
        }
    }
}
