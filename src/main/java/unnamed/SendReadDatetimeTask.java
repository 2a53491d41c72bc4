/*
 * Converts the captured byte array to hex with the service's helper and passes it, tagged
 * ReadDatetime, to TestFunctionModel.sendData, with the service given as both first arguments.
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SendReadDatetimeTask implements Runnable {
    final IdomovePulseGattCallback outer;
    final byte[] data;
    SendReadDatetimeTask(IdomovePulseGattCallback outer, byte[] data) {
        this.outer = outer;
        this.data = data;
    }

    @Override
    public void run() {
        TestFunctionModel.sendData(outer.service, outer.service, "" + BLeServiceIdomovePulse.bytesToHex(outer.service, data), "ReadDatetime");
    }
}
