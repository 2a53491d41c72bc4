/*
 * Runs one second after DfuStatusMessageTask's status message and writes the single opcode 0x07 to
 * the DFU control characteristic of the service reached through that task's callback.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class PulseDfuReportImageSizeTask implements Runnable {
    final DfuStatusMessageTask parent;
    PulseDfuReportImageSizeTask(DfuStatusMessageTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.writeCharacteristic(parent.outer.service, BLeServiceIdomovePulse.getDfuControlCharacteristic(parent.outer.service), new byte[]{(byte) 0x07});
    }
}
