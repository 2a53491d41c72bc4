/*
 * Sends three diagnostic reports through TestFunctionModel.sendData. The first holds the nine
 * wristband table values, labelled pairDate through pairDistance. The second holds the service's
 * hour groups and block indexes with a freshly built history map. The third is the history text
 * prefixed with "<HistoryDateMap>".
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class SendTableDataTask implements Runnable {

    final BLeServiceIdomovePlus service;
    final String[] values;
    final StringBuilder history;

    public SendTableDataTask(BLeServiceIdomovePlus service, String[] values, StringBuilder history) {
        this.service = service;
        this.values = values;
        this.history = history;
    }

    @Override
    public void run() {
        // values needs at least nine entries, since indexes 0 to 8 map in order to the labels,
        // e.g. values[3] comes before " steps,".
        TestFunctionModel.sendData(this.service, this.service,
                this.values[0] + " pairDate," + this.values[1] + " pairHour," + this.values[2] + " minuteSave," + this.values[3] + " steps," + this.values[4] + " calory," +
                        this.values[5] + " distance," + this.values[6] + " pairSteps," + this.values[7] + " pairCalory," + this.values[8] + " pairDistance",
                "Wristband Table Data");
        TestFunctionModel.sendData(this.service, this.service, this.service.hourGroups, this.service.blockIndexes, BLeServiceIdomovePlus.buildHistoryMap(this.service), "HistoryDateMap");
        TestFunctionModel.sendData(this.service, this.service, "<HistoryDateMap> " + this.history, "HistoryDateMap");
    }
}
