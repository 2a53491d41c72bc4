/*
 * Writes one firmware image chunk to the DFU packet characteristic: the entry of the static
 * imageChunks array at the static imagePacketCount index. The index is not advanced here.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SendWriteCommandTask implements Runnable {
    final IdomovePulseGattCallback outer;
    SendWriteCommandTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.writeCharacteristic(outer.service, BLeServiceIdomovePulse.getDfuPacketCharacteristic(outer.service), BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);
    }
}
