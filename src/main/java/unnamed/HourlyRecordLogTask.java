/*
 * Runnable that holds one hour's record values, taken at construction, and when run hands them to
 * TestFunctionModel.sendData as one labelled text line tagged "saveDataToHourDb" plus dbSuffix.
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class HourlyRecordLogTask implements Runnable {
    final BLeServiceIdomovePulse service;
    final String date;
    final String time;
    final String dateUpdate;
    final String hourUpdate;
    final String activityType;
    final int steps;
    final int distance;
    final int calories;
    final String dbSuffix;

    public HourlyRecordLogTask(BLeServiceIdomovePulse service, String date, String time, String dateUpdate, String hourUpdate, String activityType, int steps, int distance, int calories, String dbSuffix) {
        this.service = service;
        this.date = date;
        this.time = time;
        this.dateUpdate = dateUpdate;
        this.hourUpdate = hourUpdate;
        this.activityType = activityType;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.dbSuffix = dbSuffix;
    }

    @Override
    public void run() {
        // The service is passed as both of the first two arguments; the dateUpdate label runs
        // straight into its value with no space, unlike the other labels.
        TestFunctionModel.sendData(this.service, this.service, this.date + ", " + this.time + ", dateUpdate" + this.dateUpdate + ", hourUpdate " + this.hourUpdate + ", currentActivityType " + this.activityType + " calculatedSteps " + this.steps + " calculatedDistance " + this.distance + " calculatedCalory " + this.calories, "saveDataToHourDb" + this.dbSuffix);
    }
}
