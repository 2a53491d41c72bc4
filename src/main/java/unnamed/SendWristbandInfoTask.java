/*
 * Sends the given info text, wrapped in <Wristband Current> tags, through
 * TestFunctionModel.sendData under the title "previous and current Wristband Info".
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class SendWristbandInfoTask implements Runnable {

    final BLeServiceIdomovePulse service;
    final String info;

    public SendWristbandInfoTask(BLeServiceIdomovePulse service, String info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        TestFunctionModel.sendData(this.service, this.service, "<Wristband Current>" + this.info + "</Wristband Current>", "previous and current Wristband Info");
    }
}
