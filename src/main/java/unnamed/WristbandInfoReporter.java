/*
 * Reports wristband info by wrapping the given text in <Wristband Current> tags and sending it
 * through TestFunctionModel with a fixed tag. The service is passed as both of the first two
 * arguments.
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 手环信息上报任务
 */
public class WristbandInfoReporter implements Runnable {
    final BLeServiceIdomovePlus service;
    final String wristbandInfo;


    /**
     * The text is stored as given. A null value would appear in the report as the word null,
     * through string concatenation.
     */
    public WristbandInfoReporter(BLeServiceIdomovePlus service, String wristbandInfo) {
        this.service = service;
        this.wristbandInfo = wristbandInfo;
    }

    @Override
    public void run() {
        TestFunctionModel.sendData(service, service, "<Wristband Current>" + wristbandInfo + "</Wristband Current>",
                "previous and current Wristband Info");
    }
}
