/*
 * Starts the initialize-DFU-parameters stage unless the service's init-params step is already 2.
 * It logs and posts a status message, sets the step to 1, writes opcode 0x02 to the DFU control
 * characteristic and has the callback schedule the parameter stage.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class PulseDfuInitTask implements Runnable {
    final IdomovePulseGattCallback outer;
    PulseDfuInitTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (BLeServiceIdomovePulse.getInitParamsStep(outer.service) != 2) {
            System.out.println("\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters").sendToTarget();
            BLeServiceIdomovePulse.setInitParamsStep(outer.service, 1);

            BLeServiceIdomovePulse.writeCharacteristic(outer.service, BLeServiceIdomovePulse.getDfuControlCharacteristic(outer.service), new byte[]{0x02});

            // Scheduled only after the 0x02 write has been issued, so the next stage follows the
            // opcode.
            outer.scheduleDfuParameters();
        }
    }
}
