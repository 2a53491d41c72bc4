/*
 * Sets the service's validate step to 1, then writes the single opcode 0x04 to the DFU control
 * characteristic; unlike the init and receive tasks, it checks no step first.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class PulseDfuValidateTask implements Runnable {
    final IdomovePulseGattCallback outer;
    PulseDfuValidateTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.setValidateStep(outer.service, 1);
        BLeServiceIdomovePulse.writeCharacteristic(outer.service, BLeServiceIdomovePulse.getDfuControlCharacteristic(outer.service), new byte[]{(byte) 0x04});

    }
}
