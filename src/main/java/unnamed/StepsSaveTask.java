/*
 * Turns a step count into distance, calories and seconds, and stores them as the current hour's
 * aggregate row. doInBackground passes its arguments to computeAndStoreSteps, which uses only the
 * first. That method reads the stored user id and reloads the activity code and user data from
 * DatabaseHelper into fields of the shared PedometerStepsServices. It then derives the figures
 * from two user parameters and writes them into the walking, running or cycling columns chosen by
 * the activity code. Nothing is stored when there is no user id or no user parameters.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StepsSaveTask extends AsyncTask<Integer, Void, Void> {
  final PedometerStepsServices services;

  public StepsSaveTask(PedometerStepsServices services) {
    this.services = services;
  }

  @Override
  protected Void doInBackground(Integer... steps) {
    return computeAndStoreSteps(steps);
  }

  /**
   * Returns null in every case; the only output is the database row.
   */
  protected Void computeAndStoreSteps(Integer... params) {
    float dist_walk = 0f;
    float dist_run=0f;
    float dist_cycle=0f;

    float calories_burned_walk = 0f;
    float calories_burned_run=0f;
    float calories_burned_cycle=0f;

    float sec_walk = 0f;
    float sec_run=0f;
    float sec_cycle=0f;
    float stride_length, weightKg;
    Calendar calendar = Calendar.getInstance();

    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
    int currentYear = calendar.get(Calendar.YEAR);
    int currentMonth = calendar.get(Calendar.MONTH) + 1;
    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

    String currentYearStr = String.valueOf(currentYear);
    String currentMonthStr = String.valueOf(currentMonth);
    String currentDayStr = String.valueOf(currentDay);

    // Builds yyyy-MM-dd with zero padding, e.g. month 3 becomes "03".
    String userDate = currentYearStr + "-"
            + (currentMonthStr.length() == 1 ? "0" + currentMonthStr : currentMonthStr)
            + "-"
            + (currentDayStr.length() == 1 ? "0" + currentDayStr : currentDayStr);

    String timeStamp = new SimpleDateFormat("").format(calendar.getTime());

    services.prefs = services.context.getSharedPreferences("userId", Context.MODE_PRIVATE);
    // Without a userId string the method computes and stores nothing.
    if(services.prefs.getString("userId", null)!=null)
    {
      // Refreshes the service's helper, activity code, device id, device type, movers and personal
      // info for this user before computing.
      services.databaseHelper=null;
      services.databaseHelper = DatabaseHelper.getInstance(services.context);
      services.activityCode = services.databaseHelper.getCurrentActivity(services.prefs.getString("userId", null));
      services.deviceId=services.databaseHelper.getSubscribedMoves(services.prefs.getString("userId", null));
      services.deviceType=services.databaseHelper.getDeviceActive(services.prefs.getString("userId", null));
      PedometerStepsServices.setMovers(services, services.databaseHelper.loadMovers(services.prefs.getString("userId", null)));
      services.personalInfo = services.databaseHelper.loadPersonalInformation(services.prefs.getString("userId", null));

      try {
        // Only this call is guarded; if it throws, userParams keeps whatever value it held before.
        services.userParams = PedometerStepsServices.getUserParams(services, services.personalInfo);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      if(services.userParams!=null && services.userParams.size()!=0)
      {
        // Worked example with first parameter 170, second 70 and 1000 steps: stride 170 * 0.01 *
        // 0.415 = 0.7055, distance 705.5, calories 70 * 705.5 * 1036 / 1000000 ≈ 51.16, seconds
        // 1000 / 1.5 ≈ 666.67. A non-numeric parameter throws NumberFormatException out of the
        // task.
        weightKg=Float.valueOf(services.userParams.get(0));
        stride_length = (float)(weightKg * 0.01 * 0.415);
        dist_walk = params[0]* (stride_length);
        calories_burned_walk =Float.valueOf(services.userParams.get(1))*dist_walk * 1036/1000000f;
        // Running and cycling get the same figures; the switch below decides which set is stored.
        dist_run=dist_walk;
        calories_burned_run=calories_burned_walk;
        dist_cycle=dist_walk;
        calories_burned_cycle=calories_burned_walk;
        sec_walk = (float)(params[0]/1.5);
        sec_run=sec_walk;
        sec_cycle=sec_walk;
        TagLogger.debug("(walking)----steps-----cal-----distance------sec",""+params[0]+"---------"+calories_burned_walk+"--------"+dist_walk+"--------"+sec_walk);
        AggregateHourlyDataModel hourlyData = new AggregateHourlyDataModel();
        hourlyData.setUser_date(userDate);
        // Two-digit hour, e.g. 7 becomes "07".
        hourlyData.setUser_hour(currentHour <= 9 ? "0" + currentHour : String.valueOf(currentHour));
        services.databaseHelper = DatabaseHelper.getInstance(services.context);
        services.prefs = services.context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        // The code is read again just before the switch, so its latest stored value decides the
        // columns.
        services.activityCode = services.databaseHelper.getCurrentActivity(services.prefs.getString("userId", null));
        TagLogger.debug("currentActivityType", "*****************************************"+services.activityCode+"**********************************");

        // Code 1 fills walking, 2 running and 3 cycling, each zeroing the other two groups; any
        // other code leaves all twelve fields unset, but the row is still inserted. A null code
        // throws NullPointerException.
        switch (services.activityCode)
        {
          case "1":
            hourlyData.setUser_steps_walking(String.valueOf(params[0]));
            // Locale.US keeps a period as the decimal separator; two decimals, e.g. 51.1628
            // becomes "51.16".
            hourlyData.setUser_calories_walking(String.format(Locale.US,"%.2f",calories_burned_walk));
            hourlyData.setUser_time_walking(String.format(Locale.US,"%.2f",sec_walk));
            hourlyData.setUser_dist_walking(String.format(Locale.US,"%.2f",dist_walk));

            hourlyData.setUser_steps_running("0");
            hourlyData.setUser_calories_running("0");
            hourlyData.setUser_time_running("0");
            hourlyData.setUser_dist_running("0");

            hourlyData.setUser_steps_cycling("0");
            hourlyData.setUser_calories_cycling("0");
            hourlyData.setUser_time_cycling("0");
            hourlyData.setUser_dist_cycling("0");

            break;

          case "2":
            hourlyData.setUser_steps_walking("0");
            hourlyData.setUser_calories_walking("0");
            hourlyData.setUser_time_walking("0");
            hourlyData.setUser_dist_walking("0");

            hourlyData.setUser_steps_running(String.valueOf(params[0]));
            hourlyData.setUser_calories_running(String.format(Locale.US,"%.2f",calories_burned_run));
            hourlyData.setUser_time_running(String.format(Locale.US,"%.2f",sec_run));
            hourlyData.setUser_dist_running(String.format(Locale.US,"%.2f",dist_run));

            hourlyData.setUser_steps_cycling("0");
            hourlyData.setUser_calories_cycling("0");
            hourlyData.setUser_time_cycling("0");
            hourlyData.setUser_dist_cycling("0");

            break;

          case "3":
            hourlyData.setUser_steps_walking("0");
            hourlyData.setUser_calories_walking("0");
            hourlyData.setUser_time_walking("0");
            hourlyData.setUser_dist_walking("0");

            hourlyData.setUser_steps_running("0");
            hourlyData.setUser_calories_running("0");
            hourlyData.setUser_time_running("0");
            hourlyData.setUser_dist_running("0");

            hourlyData.setUser_steps_cycling(String.valueOf(params[0]));
            hourlyData.setUser_calories_cycling(String.format(Locale.US,"%.2f",calories_burned_cycle));
            hourlyData.setUser_time_cycling(String.format(Locale.US,"%.2f",sec_cycle));
            hourlyData.setUser_dist_cycling(String.format(Locale.US,"%.2f",dist_cycle));

            break;

          default:
            break;
        }

        if (PedometerStepsServices.hasUserId(services) && hourlyData != null) {
          // The row is flagged as not yet sent to the server and inserted under this user with the
          // label PedometerStepsServices.
          hourlyData.setSent_to_server(false);
          services.databaseHelper.insertAggregateHourlyData(services.prefs.getString("userId", null), hourlyData, "PedometerStepsServices");
        }
      }
    }
    return null;
  }
}
