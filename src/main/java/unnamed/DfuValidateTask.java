/*
 * Sets the Plus service's validate state to 1 and then writes the single byte 4 to that service's
 * DFU control point characteristic, in that order.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

class DfuValidateTask implements Runnable {

    final IdomovePlusGattCallback owner;

    DfuValidateTask(IdomovePlusGattCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        BLeServiceIdomovePlus.setValidateState(this.owner.service, 1);
        BLeServiceIdomovePlus.writeCharacteristic(this.owner.service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(this.owner.service), new byte[]{4});
    }
}
