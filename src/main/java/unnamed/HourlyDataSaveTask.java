/*
 * Carries one hourly activity record and reports it through TestFunctionModel.sendData, with the
 * service passed as both of the first two arguments. The record is flattened into one labelled,
 * comma-separated text. The tag is "saveDataToHourDb" followed by msg.
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 小时数据保存信息上报任务
 * 将保存到小时数据库的活动数据通过 TestFunctionModel 上报
 */

public class HourlyDataSaveTask implements Runnable{
    final BLeServiceIdomovePlus service;
    final String date;
    final String time;
    final String dateUpdate;
    final String hourUpdate;
    final    String currentActivityType;
    final int calculatedSteps;
    final int calculatedDistance;
    final int calculatedCalory;
    final String msg;
    /**
     * All values are captured at construction as immutable strings and primitive ints. The report
     * therefore shows the record as it was when the task was built, even if it runs later.
     */
    public HourlyDataSaveTask(BLeServiceIdomovePlus service, String date, String time,
                              String dateUpdate, String hourUpdate, String currentActivityType,
                              int calculatedSteps, int calculatedDistance, int calculatedCalory,
                              String msg) {
        this.service = service;
        this.date = date;
        this.time = time;
        this.dateUpdate = dateUpdate;
        this.hourUpdate = hourUpdate;
        this.currentActivityType = currentActivityType;
        this.calculatedSteps = calculatedSteps;
        this.calculatedDistance = calculatedDistance;
        this.calculatedCalory = calculatedCalory;
        this.msg = msg;

    }
    @Override
    public void run() {
        // The dateUpdate value follows its label with no space, while the other labels are
        // followed by one. For example, date "d", time "t" and dateUpdate "u" start the text as
        // "d, t, dateUpdateu, hourUpdate ...".
        TestFunctionModel.sendData(service, service, date + ", " + time + ", dateUpdate" + dateUpdate +
                ", hourUpdate " + hourUpdate + ", currentActivityType " + currentActivityType +
                " calculatedSteps " + calculatedSteps +
                " calculatedDistance " + calculatedDistance +
                " calculatedCalory " + calculatedCalory, "saveDataToHourDb" + msg);

    }
}
