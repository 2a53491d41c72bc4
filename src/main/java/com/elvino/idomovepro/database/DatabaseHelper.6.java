package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.SendActivityStatusDataTask;
import unnamed.SendAggregateHourlyDataTask;
import unnamed.RestCallback;
import unnamed.TagLogger;
import unnamed.AppUtils;

/**
 * SQLite store for per-uid hourly activity rows in the hourlydata table. Each save also queues an
 * upload task on the main looper and passes itself to that task as its RestCallback.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    private static final String UID_COLUMN = "uid";
    private static DatabaseHelper instance;
    private static final String TAG = "DatabaseHelper";
    private static final int DATABASE_VERSION = 7;
    public static boolean enabled = true;
    CommonResponseModel commonResponse;
    private String deviceType;
    Mover[] movers;
    private SQLiteDatabase database;
    private Handler handler;
    private boolean initialized = false;
    public List<AggregateHourlyDataModel> hourlyDataList = new ArrayList<>();
    List<String> stringValues = new ArrayList<>();
    private Context context;

    // Reconciles the stored hourly steps and sleep tracker values with the step count reported by the device
    private void updateHourlyCounts(String uid, String date, String hour, SharedPreferences userPref, boolean isActiveModeEnabled, String currenrActivity) {
        // Hour "00", active-tracker mode, or a device type other than "1", "2" or "4" skips step
        // reconciliation. In those cases the hour's own step total is simply copied into
        // sleep_tracker. deviceType must already be set, which the save methods do through
        // getActiveDevice.
        if (hour.equalsIgnoreCase("00") || isActiveModeEnabled ||(!(deviceType.equalsIgnoreCase("1")
                || deviceType.equalsIgnoreCase("2") || deviceType.equalsIgnoreCase("4")))) {
            setSleepTrackerForHour(uid, date, hour);
        } else {
            int steps = 0;
            Integer wbStepsData = 0;
            // The sum covers every row of the date, not only this uid.
            String stepsQuery = "select sum(steps_walking+steps_running+steps_cycling) as totalSteps from hourlydata where date=?";
            Cursor cursor = database.rawQuery(stepsQuery, new String[]{date});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                steps = cursor.getInt(cursor.getColumnIndex("totalSteps"));
                wbStepsData = Integer.parseInt(userPref.getString("currentWbSteps", "0"));
            }
            cursor.close();

            if (! (steps == wbStepsData)) {
                // Example: the device reports 5200 and the table sums to 5000, so 200 is added to
                // this hour. When the table already holds as many or more steps, nothing changes.
                int deviceTotalStepsValue = wbStepsData - steps;

                if(deviceTotalStepsValue > 0){
                    String currentActivityQuery = "update hourlydata set steps_walking=steps_walking-"+deviceTotalStepsValue+" where uid=? and " +
                            "date = ? and hour = ?";

                    // "1", "2" and "3" select the walking, running or cycling column. Any other
                    // value keeps the statement built above. A null value throws
                    // NullPointerException from the switch.
                    switch (currenrActivity) {
                        case "1":
                            currentActivityQuery = "update hourlydata set steps_walking=steps_walking+"+deviceTotalStepsValue+" where uid=? and " +
                                    "date = ? and hour = ?";
                            break;
                        case "2":
                            currentActivityQuery = "update hourlydata set steps_running=steps_running+"+deviceTotalStepsValue+" where uid=? and " +
                                    "date = ? and hour = ?";
                            break;
                        case "3":
                            currentActivityQuery = "update hourlydata set steps_cycling=steps_cycling+"+deviceTotalStepsValue+" where uid=? and " +
                                    "date = ? and hour = ?";
                            break;

                    }
                    database.execSQL(currentActivityQuery, new Object[]{uid, date, hour});
                }

            }

            String query = "select sum(sleep_tracker) as totalSleepTrackerMoves from hourlydata where date=?";
            Cursor c2 = database.rawQuery(query, new String[]{date});

            if (c2.getCount() > 0) {
                c2.moveToFirst();

                int sleepTrackerMovesTotal = c2.getInt(c2.getColumnIndex("totalSleepTrackerMoves"));
                // This hour's sleep_tracker becomes the device count minus the date-wide
                // sleep_tracker sum. Example: 5200 - 4900 = 300. A zero or negative result leaves
                // the row unchanged. A non-integer "currentWbSteps" throws NumberFormatException,
                // which the callers' catch blocks swallow.
                int sleepTrackerValue = Integer.parseInt(userPref.getString("currentWbSteps", "0")) - sleepTrackerMovesTotal;
                if (sleepTrackerValue > 0) {
                    String sleepTracker = "update hourlydata set sleep_tracker= '" + sleepTrackerValue + "' where uid=?" +
                            " and date = ? and hour = ?";
                    database.execSQL(sleepTracker, new Object[]{uid, date, hour});
                }
            }
            c2.close();
            //Fill Sleeptracker
            fillSleepTracker(uid);
        }
    }

    /**
     * Touches every date and hour of the uid, but only rows whose sleep_tracker is still 0.
     */
    private void fillSleepTracker(String uid) {
        String query = "update hourlydata set sleep_tracker=(steps_walking + steps_running + steps_cycling)" +
                " where uid=? and sleep_tracker = 0";
        System.out.println(query);
        database.execSQL(query, new Object[]{uid});
    }

    private void setSleepTrackerForHour(String uid, String date, String hour) {
        // The subquery reads the same row it updates, so sleep_tracker becomes that hour's walking
        // + running + cycling steps. If no row matches, nothing is written.
        String query = "update hourlydata set sleep_tracker=(select (steps_walking + steps_running + steps_cycling) as 'totalSteps' FROM hourlydata where uid=?" +
                " and date = ? and hour = ?) where uid=? and date = ? and hour = ?";
        System.out.println(query);
        database.execSQL(query, new Object[]{uid, date, hour, uid, date, hour});
    }

    /**
     * Replaces each negative value with "0". A null or non-numeric field throws, which stops the
     * checks at that field. The later fields are then left as they are, and the model is still
     * returned.
     */
    private AggregateHourlyDataModel sanitizeModel(AggregateHourlyDataModel aggregateHourlyDataModel){
        try {
            float value;
            value = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_walking());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_steps_walking("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_running());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_steps_running("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_cycling());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_steps_cycling("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_walking());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_calories_walking("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_running());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_calories_running("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_cycling());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_calories_cycling("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_time_walking());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_time_walking("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_time_running());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_time_running("0");
            }
            value = Float.parseFloat(aggregateHourlyDataModel.getUser_time_cycling());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_time_cycling("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_walking());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_dist_walking("0");
            }
            value = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_running());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_dist_running("0");
            }

            value = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_cycling());
            if (value < 0) {
                aggregateHourlyDataModel.setUser_dist_cycling("0");
            }
        }
        catch (Exception ex){

        }

        return  aggregateHourlyDataModel;
    }


    public void saveAggregateHourly(String uidN, AggregateHourlyDataModel aggregateHourlyDataModel) {

        // The upload is queued before the local write, so it does not depend on whether the write
        // succeeds.
        handler=new Handler(Looper.getMainLooper());
        SendAggregateHourlyDataTask hourMoveDataTask= new SendAggregateHourlyDataTask(this,aggregateHourlyDataModel);
        handler.post(hourMoveDataTask);
        deviceType = getActiveDevice(uidN);
        SharedPreferences userPref = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
        boolean isActiveModeEnabled = userPref.getBoolean("isActiveTrackerSwitch", false);
        // Relies on the static instance being set; this call does not go through this object.
        String currenrActivity = instance.getCurrentActivity(uidN);

        database = instance.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues c= new ContentValues();
            c.put("date", aggregateHourlyDataModel.getUser_date());
            c.put("hour", aggregateHourlyDataModel.getUser_hour());
            c.put("steps_walking", aggregateHourlyDataModel.getUser_steps_walking());
            c.put("steps_running", aggregateHourlyDataModel.getUser_steps_running());
            c.put("steps_cycling", aggregateHourlyDataModel.getUser_steps_cycling());
            c.put("calories_walking", aggregateHourlyDataModel.getUser_calories_walking());
            c.put("calories_running", aggregateHourlyDataModel.getUser_calories_running());
            c.put("calories_cycling", aggregateHourlyDataModel.getUser_calories_cycling());
            c.put("time_walking", aggregateHourlyDataModel.getUser_time_walking());
            c.put("time_running", aggregateHourlyDataModel.getUser_time_running());
            c.put("time_cycling", aggregateHourlyDataModel.getUser_time_cycling());
            c.put("sent_to_server", aggregateHourlyDataModel.isSent_to_server());
            c.put("dist_walking", aggregateHourlyDataModel.getUser_dist_walking());
            c.put("dist_running", aggregateHourlyDataModel.getUser_dist_running());
            c.put("dist_cycling", aggregateHourlyDataModel.getUser_dist_cycling());


            try {
                String query = "SELECT * FROM hourlydata where uid=? and " +
                        "date = ? and hour = ?";
                Cursor cursor = database.rawQuery(query, new String[]{uidN, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour()});
                if (cursor.getCount() > 0) {
                    database.update("hourlydata", c, UID_COLUMN + "=?", new String[]{uidN});
                    updateHourlyCounts(uidN, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour(), userPref, isActiveModeEnabled, currenrActivity);
                }
                else{
                    database.replace("hourlydata", null, c);
                    fillSleepTracker(uidN);
                }

                TagLogger.debug(TAG,"Update AGGREGATE_HOURLYDATA TABLE AGGREGATE_HOURLYDATA," + c);
                cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
                TagLogger.debug(TAG," Exception Update AGGREGATE_HOURLYDATA TABLE AGGREGATE_HOURLYDATA" + ee);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    public void saveActivityStatus(String uidN, ActivityStatusDataModel activityStatusDataModel) {
        handler=new Handler(Looper.getMainLooper());
        SendActivityStatusDataTask sendActivityStatusDataTask= new SendActivityStatusDataTask(this,activityStatusDataModel);
        handler.post(sendActivityStatusDataTask);
        deviceType = getActiveDevice(uidN);
        SharedPreferences userPref = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
        boolean isActiveModeEnabled = userPref.getBoolean("isActiveTrackerSwitch", false);
        String currenrActivity = instance.getCurrentActivity(uidN);

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Pads to two digits, for example 7 becomes "07", so it can be compared with the stored
        // hour string.
        String currentHour="" + hour;
        if (currentHour.trim().length()==1){
            currentHour="0"+hour;
        }

        database = instance.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues c= new ContentValues();
            c.put(UID_COLUMN, uidN);
            c.put("date", activityStatusDataModel.getDate());
            c.put("hour", activityStatusDataModel.getHour());
            c.put("steps_walking", activityStatusDataModel.getWs());
            c.put("steps_running", activityStatusDataModel.getRs());
            c.put("steps_cycling", activityStatusDataModel.getCs());
            c.put("calories_walking", activityStatusDataModel.getWc());
            c.put("calories_running", activityStatusDataModel.getRc());
            c.put("calories_cycling", activityStatusDataModel.getCc());
            c.put("time_walking", activityStatusDataModel.getWt());
            c.put("time_running", activityStatusDataModel.getRt());
            c.put("time_cycling", activityStatusDataModel.getCt());
            c.put("dist_walking", activityStatusDataModel.getWd());
            c.put("dist_running", activityStatusDataModel.getRd());
            c.put("dist_cycling", activityStatusDataModel.getCd());
            c.put("sleep_tracker", activityStatusDataModel.getStm());

            // Only today's current hour is stored with sent_to_server false. getUnsentHourlyData
            // selects rows where the flag is true, so a row is picked up for upload only once its
            // hour is no longer the current one.
            if(activityStatusDataModel.getHour().equalsIgnoreCase(currentHour) && AppUtils.todayDate().equalsIgnoreCase(activityStatusDataModel.getDate())) {
                c.put("sent_to_server", false);
            }else{
                c.put("sent_to_server", true);
            }

            try {
                String query = "SELECT * FROM hourlydata where uid=? and date= ? and hour= ?";
                Cursor cursor = database.rawQuery(query, new String[]{uidN, activityStatusDataModel.getDate(), activityStatusDataModel.getHour()});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // This is the same field compared on the next line.
                        TagLogger.debug("Insert DAyDATa",activityStatusDataModel.getDate()+"----"+cursor.getString(cursor.getColumnIndex("date")));
                        if(activityStatusDataModel.getDate().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("date")))
                                && activityStatusDataModel.getHour().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("hour")))) {
                            ContentValues updatedValues= new ContentValues();
                            updatedValues.put(UID_COLUMN, uidN);
                            updatedValues.put("date", activityStatusDataModel.getDate());
                            // Parsing the model fields and the stored columns throws on null or
                            // non-numeric values. Such a failure ends the loop through the catch
                            // below.
                            float receivedSteps=Float.parseFloat(activityStatusDataModel.getWs())+Float.parseFloat(activityStatusDataModel.getRs()) + Float.parseFloat(activityStatusDataModel.getCs());
                            float existingSteps=Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")))
                                    +Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running"))) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                            // Increments are added only when the received total exceeds the stored
                            // one. Example: stored 300 and received 500 gives a new total of 800,
                            // with each column summed separately. Calories, distance and time
                            // follow the same rule. Sums are stored as floats.
                            if(existingSteps < receivedSteps) {
                                updatedValues.put("steps_walking",Float.parseFloat(activityStatusDataModel.getWs()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking"))));
                                updatedValues.put("steps_running",Float.parseFloat(activityStatusDataModel.getRs()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running"))));
                                updatedValues.put("steps_cycling", Float.parseFloat(activityStatusDataModel.getCs()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling"))));

                                updatedValues.put("calories_walking", Float.parseFloat(activityStatusDataModel.getWc()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_walking"))));
                                updatedValues.put("calories_running", Float.parseFloat(activityStatusDataModel.getRc()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_running"))));
                                updatedValues.put("calories_cycling", Float.parseFloat(activityStatusDataModel.getCc()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_cycling"))));

                                updatedValues.put("dist_walking", Float.parseFloat(activityStatusDataModel.getWd()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_walking"))));
                                updatedValues.put("dist_running", Float.parseFloat(activityStatusDataModel.getRd()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_running"))));
                                updatedValues.put("dist_cycling", Float.parseFloat(activityStatusDataModel.getCd()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_cycling"))));
                                updatedValues.put("time_walking",Float.parseFloat(activityStatusDataModel.getWt()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_walking"))));
                                updatedValues.put("time_running",Float.parseFloat(activityStatusDataModel.getRt()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_running"))));
                                updatedValues.put("time_cycling", Float.parseFloat(activityStatusDataModel.getCt()) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_cycling"))));

                                // CONFLICT_REPLACE makes the update replace any row that would
                                // collide on a unique constraint, instead of aborting.
                                database.updateWithOnConflict("hourlydata", updatedValues, "uid=? and hour=? and date= ?", new String[]{uidN, activityStatusDataModel.getHour(), activityStatusDataModel.getDate()}, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                            // Reconciliation runs for the matching row whether or not the
                            // increments were applied.
                            updateHourlyCounts(uidN, activityStatusDataModel.getDate(), activityStatusDataModel.getHour(), userPref,isActiveModeEnabled, currenrActivity);
                        }
                        else{
                            updateHourlyCounts(uidN, activityStatusDataModel.getDate(),  activityStatusDataModel.getHour(), userPref, isActiveModeEnabled, currenrActivity);
                        }
                    }while (cursor.moveToNext());
                    // After all matching rows are handled, any remaining zero sleep_tracker rows
                    // of the uid are filled from their own steps.
                    fillSleepTracker(uidN);
                }
                else{
                    // replaceOrThrow throws on failure, and the failure is caught below. The
                    // following call then overwrites the sleep_tracker value put from getStm with
                    // this hour's step total.
                    database.replaceOrThrow("hourlydata", null, c);
                    setSleepTrackerForHour(uidN,activityStatusDataModel.getDate(),activityStatusDataModel.getHour());
                }
                cursor.close();

                TagLogger.debug(TAG,"Update _DAYDATA TABLE_USER_AGGREGATE_HOURLYDATA," + c);
            } catch (Exception ee) {
                ee.printStackTrace();
                TagLogger.debug(TAG," Exception Update _DAYDATA TABLE_USER_DAYDATA" + ee);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    //Fetch the HOURLY data by Date
    public Cursor getHourlyDataByDate(String uid, String date){
        // The caller owns the returned cursor and must close it.
        database=instance.getReadableDatabase();
        String query="select * from hourlydata "+" where uid="+" ? and date= ?";
        Cursor cursor= database.rawQuery(query,new String[]{uid, date});
        return cursor;
    }


    /**
     * Returns every date and hour for the uid. The caller must close the cursor.
     */
    public Cursor getAllHourlyData(String uid) {
        database=instance.getReadableDatabase();
        String query="select * from hourlydata "+" where uid="+" ?";
        Cursor cursor= database.rawQuery(query,new String[]{uid});
        return cursor;

    }

    public Cursor getUnsentHourlyData(String uid) {

        database = instance.getReadableDatabase();
        // Matches the flag whether it is stored as the text 'true' or as 1.
        String query = "select * from hourlydata " + " where uid=" + " ? and (sent_to_server= " + " 'true' or sent_to_server= '1')";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        return cursor;
    }


}
