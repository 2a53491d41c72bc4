package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.SendAggregateHourlyDataWithMethodTask;
import unnamed.SendContentValuesTask;
import unnamed.RestCallback;
import unnamed.UserProfileUtils;
import unnamed.TagLogger;

/**
 * SQLite helper for the activity tables that also acts as a RestCallback.
 * insertAggregateHourlyData works through the static instance, not through this, so instance must
 * already be set.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    /**
     * Shared helper. insertAggregateHourlyData opens every database handle through it, so a null
     * instance ends that method with a NullPointerException.
     */
    private static DatabaseHelper instance;

    private Context context;
    Mover[] movers;
    private Handler handler;

    private final static String TIME_WALKING_COLUMN = "time_walking";
    private final static String DIST_WALKING_COLUMN = "dist_walking";
    private final static String CALORIES_WALKING_COLUMN = "calories_walking";
    private final static String STEPS_WALKING_COLUMN = "steps_walking";

    private final static String TIME_CYCLING_COLUMN = "time_cycling";
    private final static String DIST_CYCLING_COLUMN = "dist_cycling";
    private final static String CALORIES_CYCLING_COLUMN = "calories_cycling";
    private final static String STEPS_CYCLING_COLUMN = "steps_cycling";

    private final static String TIME_RUNNING_COLUMN = "time_running";

    private final static String DIST_RUNNING_COLUMN = "dist_running";

    private final static String DATE_COLUMN = "date";

    CommonResponseModel commonResponse;
    public static final String DATABASE_NAME = "IDoMove";

    private static final String UID_COLUMN = "uid";

    private final static String CALORIES_RUNNING_COLUMN = "calories_running";

    private final static String STEP_RUNNING_COLUMN = "steps_running";

    private final static String HOUR_COLUMN = "hour";

    private static final String HEART_BEAT_AVERAGES_TABLE = "heartBeatData_averages";

    /**
     * Guards the one-time load of unsent hourly data in insertAggregateHourlyData. It is never
     * reset here.
     */
    private boolean initialized = false;

    private SQLiteDatabase database;

    public List<AggregateHourlyDataModel> aggregateHourlyData = new ArrayList<AggregateHourlyDataModel>();

    List<String> entries = new ArrayList<String>();

    private String deviceType;

    public static boolean enabled = true;

    /**
     * Merges one hour of walking, running and cycling figures into the hourlydata row for uid,
     * date and hour. It then recomputes that date's totals into daydata, all inside one
     * transaction. One task is posted to the main looper before the writes and a second after the
     * commit; any exception rolls back every write and skips the second post.
     */
    public void insertAggregateHourlyData(String uid, AggregateHourlyDataModel aggData, String heartBeatsData) {

        // Everything below reads from the value sanitizeModel returns, not from aggData.
        AggregateHourlyDataModel aggregateHourlyDataModel = sanitizeModel(aggData);

        // The posted task runs on the main thread later, no earlier than the message the main
        // thread is handling now. If this method runs on the main thread, the task runs after the
        // method returns.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendAggregateHourlyDataWithMethodTask(DatabaseHelper.this, aggregateHourlyDataModel, heartBeatsData));
        // The getters return strings, so this logs them joined, not summed: "10", "0" and "5" log
        // as "1005".
        TagLogger.debug("insertAggregateHourlyData aggregateHourlyDataModel", aggregateHourlyDataModel.getUser_steps_walking() + aggregateHourlyDataModel.getUser_steps_running() + aggregateHourlyDataModel.getUser_steps_cycling());
        database = instance.getWritableDatabase();
        // Nothing is committed until setTransactionSuccessful near the end. The finally block
        // always ends the transaction, so an early exception rolls back the hour and day writes
        // together.
        database.beginTransaction();
        ContentValues hourDataContentValues;
        String hourDataSelectionSql;
        String USER_HOURLY_TOTAL;
        ContentValues dayDataContentValues;
        try {

            Calendar c = Calendar.getInstance();
            String currentMin = String.valueOf(c.get(Calendar.MINUTE));
            int c_year = c.get(Calendar.YEAR);
            int c_month = c.get(Calendar.MONTH);
            int c_day = c.get(Calendar.DAY_OF_MONTH);
            String c_dayS = String.valueOf(c_day);
            c_month = c_month + 1;
            String c_monthS = String.valueOf(c_month);
            if (c_monthS.length() == 1) {
                c_monthS = "0" + c_monthS;
            }
            if (c_dayS.length() == 1) {
                c_dayS = "0" + c_dayS;
            }
            hourDataContentValues = new ContentValues();
            hourDataContentValues.put(UID_COLUMN, uid);
            hourDataContentValues.put(DATE_COLUMN, aggregateHourlyDataModel.getUser_date());
            // A one-character hour such as "7" is stored as "07". The length check trims the
            // value; the stored value is not trimmed.
            if (aggregateHourlyDataModel.getUser_hour().trim().length() == 1) {
                hourDataContentValues.put(HOUR_COLUMN, "0" + aggregateHourlyDataModel.getUser_hour());
            } else {
                hourDataContentValues.put(HOUR_COLUMN, aggregateHourlyDataModel.getUser_hour());
            }

            String uidArg = String.valueOf(uid);
            String hourArg = String.valueOf(aggregateHourlyDataModel.getUser_hour());
            String dateArg = String.valueOf(aggregateHourlyDataModel.getUser_date());
            // The order uid, hour, date must match the placeholders in the three queries below and
            // in the update of hourlydata.
            String[] hourArgs = new String[]{uidArg, hourArg, dateArg};

            // group by hour, with the hour fixed by the where clause, returns at most one row per
            // distinct stored hour value.
            String hourDataWalking = "SELECT " + STEPS_WALKING_COLUMN + "," + CALORIES_WALKING_COLUMN + "," + DIST_WALKING_COLUMN + "," + TIME_WALKING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";
            String hourDataRunning = "SELECT " + STEP_RUNNING_COLUMN + "," + CALORIES_RUNNING_COLUMN + "," + DIST_RUNNING_COLUMN + "," + TIME_RUNNING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";
            String hourDataCycling = "SELECT " + STEPS_CYCLING_COLUMN + "," + CALORIES_CYCLING_COLUMN + "," + DIST_CYCLING_COLUMN + "," + TIME_CYCLING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";

            Cursor cursor;
            Cursor runningCursor;
            Cursor cyclingCursor;


            // Reopens the database if it was closed before querying. The running and cycling
            // queries repeat this check.
            if (!database.isOpen()) {
                database = instance.getWritableDatabase();
                cursor = database.rawQuery(hourDataWalking, hourArgs);
            } else {
                cursor = database.rawQuery(hourDataWalking, hourArgs);
            }
            try {
                database = instance.getWritableDatabase();
                // moveToLast followed by moveToNext means the loop body runs once, on the last row
                // only.
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    do {
                        try {
                            // Stored and incoming values are text parsed as Float and added, e.g.
                            // "120" + "30" is stored as 150.0. A null or non-numeric value in any
                            // of the four fields throws, and the catch sets all four walking
                            // fields to "0".
                            Float prevSteps = Float.parseFloat(cursor.getString(cursor.getColumnIndex(STEPS_WALKING_COLUMN)));
                            Float newSteps = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_walking());
                            hourDataContentValues.put(STEPS_WALKING_COLUMN, (prevSteps + newSteps));

                            Float prevWalkingCal = Float.parseFloat(cursor.getString(cursor.getColumnIndex(CALORIES_WALKING_COLUMN)));
                            Float newWalkingCal = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_walking());
                            hourDataContentValues.put(CALORIES_WALKING_COLUMN, (prevWalkingCal + newWalkingCal));

                            Float prevWalkingDist = Float.parseFloat(cursor.getString(cursor.getColumnIndex(DIST_WALKING_COLUMN)));
                            Float newWalkingDist = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_walking());
                            hourDataContentValues.put(DIST_WALKING_COLUMN, (prevWalkingDist + newWalkingDist));

                            Float prevWalkingTime = Float.parseFloat(cursor.getString(cursor.getColumnIndex(TIME_WALKING_COLUMN)));
                            Float newWalkingTime = Float.parseFloat(aggregateHourlyDataModel.getUser_time_walking());
                            hourDataContentValues.put(TIME_WALKING_COLUMN, (prevWalkingTime + newWalkingTime));

                        } catch (Exception e) {
                            e.printStackTrace();
                            hourDataContentValues.put(STEPS_WALKING_COLUMN, "0");
                            hourDataContentValues.put(CALORIES_WALKING_COLUMN, "0");
                            hourDataContentValues.put(DIST_WALKING_COLUMN, "0");
                            hourDataContentValues.put(TIME_WALKING_COLUMN, "0");
                        }
                    } while (cursor.moveToNext());
                } else {
                    // With no stored row for the hour, the incoming strings are stored unchanged.
                    try {
                        hourDataContentValues.put(STEPS_WALKING_COLUMN, aggregateHourlyDataModel.getUser_steps_walking());
                        hourDataContentValues.put(CALORIES_WALKING_COLUMN, aggregateHourlyDataModel.getUser_calories_walking());
                        hourDataContentValues.put(DIST_WALKING_COLUMN, aggregateHourlyDataModel.getUser_dist_walking());
                        hourDataContentValues.put(TIME_WALKING_COLUMN, aggregateHourlyDataModel.getUser_time_walking());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (!database.isOpen()) {
                database = instance.getWritableDatabase();
                runningCursor = database.rawQuery(hourDataRunning, hourArgs);
            } else {
                runningCursor = database.rawQuery(hourDataRunning, hourArgs);
            }
            try {
                if (runningCursor.getCount() > 0) {
                    runningCursor.moveToLast();
                    do {
                        try {
                            Float prevSteps = Float.parseFloat(runningCursor.getString(runningCursor.getColumnIndex(STEP_RUNNING_COLUMN)));
                            Float newSteps = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_running());
                            hourDataContentValues.put(STEP_RUNNING_COLUMN, (prevSteps + newSteps));
                            Float prevRunningCal = Float.parseFloat(runningCursor.getString(runningCursor.getColumnIndex(CALORIES_RUNNING_COLUMN)));
                            Float newRunningCal = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_running());
                            hourDataContentValues.put(CALORIES_RUNNING_COLUMN, (prevRunningCal + newRunningCal));
                            this.getActiveDeviceAndActivity(uid);
                            // every device other than "3" gets its running distance raised by 20%
                            if (!this.getActiveDevice(uid).equalsIgnoreCase("3")) {
                                // In this branch the raise is applied to the incoming distance,
                                // which sits in prevRunningDist; newRunningDist holds the stored
                                // value. Incoming 1.0 with stored 2.5 gives 1.2 + 2.5 = 3.7. The
                                // raise happens only when a row already exists; the no-row branch
                                // stores the incoming distance unchanged.
                                Float prevRunningDist = Float.parseFloat(String.valueOf((float) (Float.parseFloat(aggregateHourlyDataModel.getUser_dist_running()) + (Float.parseFloat(aggregateHourlyDataModel.getUser_dist_running()) * 0.2))));
                                Float newRunningDist = Float.parseFloat(runningCursor.getString(runningCursor.getColumnIndex(DIST_RUNNING_COLUMN)));
                                hourDataContentValues.put(DIST_RUNNING_COLUMN, (prevRunningDist + newRunningDist));
                            } else {
                                Float prevRunningDist = Float.parseFloat(runningCursor.getString(runningCursor.getColumnIndex(DIST_RUNNING_COLUMN)));
                                Float newRunningDist = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_running());
                                hourDataContentValues.put(DIST_RUNNING_COLUMN, (prevRunningDist + newRunningDist));
                            }

                            Float prevRunningTime = Float.parseFloat(runningCursor.getString(runningCursor.getColumnIndex(TIME_RUNNING_COLUMN)));
                            Float newRunningTime = Float.parseFloat(aggregateHourlyDataModel.getUser_time_running());
                            hourDataContentValues.put(TIME_RUNNING_COLUMN, (prevRunningTime + newRunningTime));
                        } catch (Exception e) {
                            e.printStackTrace();
                            hourDataContentValues.put(STEP_RUNNING_COLUMN, "0");
                            hourDataContentValues.put(CALORIES_RUNNING_COLUMN, "0");
                            hourDataContentValues.put(DIST_RUNNING_COLUMN, "0");
                            hourDataContentValues.put(TIME_RUNNING_COLUMN, "0");
                        }
                    } while (runningCursor.moveToNext());
                } else {
                    try {
                        hourDataContentValues.put(STEP_RUNNING_COLUMN, aggregateHourlyDataModel.getUser_steps_running());
                        hourDataContentValues.put(CALORIES_RUNNING_COLUMN, aggregateHourlyDataModel.getUser_calories_running());
                        hourDataContentValues.put(DIST_RUNNING_COLUMN, aggregateHourlyDataModel.getUser_dist_running());
                        hourDataContentValues.put(TIME_RUNNING_COLUMN, aggregateHourlyDataModel.getUser_time_running());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runningCursor.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (runningCursor != null) {
                    runningCursor.close();
                }
            }
            if (runningCursor != null) {
                runningCursor.close();
            }

            if (!database.isOpen()) {
                database = instance.getWritableDatabase();
                cyclingCursor = database.rawQuery(hourDataCycling, hourArgs);
            } else {
                cyclingCursor = database.rawQuery(hourDataCycling, hourArgs);
            }
            try {
                if (cyclingCursor.getCount() > 0) {
                    cyclingCursor.moveToLast();
                    do {
                        try {
                            Float prevCyclingStep = Float.parseFloat(cyclingCursor.getString(cyclingCursor.getColumnIndex(STEPS_CYCLING_COLUMN)));
                            Float newCyclingStep = Float.parseFloat(aggregateHourlyDataModel.getUser_steps_cycling());
                            hourDataContentValues.put(STEPS_CYCLING_COLUMN, (prevCyclingStep + newCyclingStep));

                            Float prevCyclingCal = Float.parseFloat(cyclingCursor.getString(cyclingCursor.getColumnIndex(CALORIES_CYCLING_COLUMN)));
                            Float newCyclingCal = Float.parseFloat(aggregateHourlyDataModel.getUser_calories_cycling());
                            hourDataContentValues.put(CALORIES_CYCLING_COLUMN, (prevCyclingCal + newCyclingCal));

                            Float prevCyclingDist = Float.parseFloat(cyclingCursor.getString(cyclingCursor.getColumnIndex(DIST_CYCLING_COLUMN)));
                            Float newCyclingDist = Float.parseFloat(aggregateHourlyDataModel.getUser_dist_cycling());
                            hourDataContentValues.put(DIST_CYCLING_COLUMN, (prevCyclingDist + newCyclingDist));

                            Float prevCyclingTime = Float.parseFloat(cyclingCursor.getString(cyclingCursor.getColumnIndex(TIME_CYCLING_COLUMN)));
                            Float newCyclingTime = Float.parseFloat(aggregateHourlyDataModel.getUser_time_cycling());
                            hourDataContentValues.put(TIME_CYCLING_COLUMN, (prevCyclingTime + newCyclingTime));
                        } catch (Exception e) {
                            e.printStackTrace();
                            hourDataContentValues.put(STEPS_CYCLING_COLUMN, "0");
                            hourDataContentValues.put(CALORIES_CYCLING_COLUMN, "0");
                            hourDataContentValues.put(DIST_CYCLING_COLUMN, "0");
                            hourDataContentValues.put(TIME_CYCLING_COLUMN, "0");
                        }
                    } while (cyclingCursor.moveToNext());
                } else {
                    try {
                        hourDataContentValues.put(STEPS_CYCLING_COLUMN, aggregateHourlyDataModel.getUser_steps_cycling());
                        hourDataContentValues.put(CALORIES_CYCLING_COLUMN, aggregateHourlyDataModel.getUser_calories_cycling());
                        hourDataContentValues.put(DIST_CYCLING_COLUMN, aggregateHourlyDataModel.getUser_dist_cycling());
                        hourDataContentValues.put(TIME_CYCLING_COLUMN, aggregateHourlyDataModel.getUser_time_cycling());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cyclingCursor.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (cyclingCursor != null) {
                    cyclingCursor.close();
                }
            }
            if (cyclingCursor != null) {
                cyclingCursor.close();
            }
            // The hour row carries the model's sent_to_server flag as it is.
            hourDataContentValues.put("sent_to_server", aggregateHourlyDataModel.isSent_to_server());
            deviceType = getActiveDevice(uid);
            // Read once here and passed to updateHourlyCounts for each matching hour row.
            SharedPreferences preferences = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
            boolean isActiveTrackerSwitch = preferences.getBoolean("isActiveTrackerSwitch", false);
            String activity = instance.getCurrentActivity(uid);
            // Values are quoted inline with sqlEscapeString, so the string needs no bind
            // arguments. The string is passed as it is to SendContentValuesTask at the end.
            hourDataSelectionSql = "SELECT * FROM hourlydata where " + UID_COLUMN + "=" + DatabaseUtils.sqlEscapeString(uidArg) + " and " + DATE_COLUMN + " = " + DatabaseUtils.sqlEscapeString(dateArg) + " and " + HOUR_COLUMN + " = " + DatabaseUtils.sqlEscapeString(hourArg);
            Cursor hourDatacursor = null;
            try {
                hourDatacursor = database.rawQuery(hourDataSelectionSql, null);
                // An existing row is updated and then followed by the count and sleep tracker
                // refresh. The loop repeats the update and both calls once for every row that
                // matches.
                if (hourDatacursor.getCount() > 0) {
                    hourDatacursor.moveToFirst();
                    do {
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        String hr = "" + hour;
                        if (hr.trim().length() == 1) {
                            hr = "0" + hour;
                        }

                        // Overwrites uid, date, hour and every activity field present in
                        // hourDataContentValues. The hour value written is the padded one.
                        database.update("hourlydata", hourDataContentValues, UID_COLUMN + "=? and " + HOUR_COLUMN + "=? and " + DATE_COLUMN + " = ?", hourArgs);
                        this.updateHourlyCounts(uid, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour(), preferences, isActiveTrackerSwitch, activity);
                        this.fillSleepTracker(uid);

                    } while (hourDatacursor.moveToNext());
                } else {
                    // replaceOrThrow inserts, replacing any row that clashes on a unique
                    // constraint. Failures throw SQLException, which the catch below logs; the
                    // method then continues.
                    database.replaceOrThrow("hourlydata", null, hourDataContentValues);
                    Cursor insertedCursor = database.rawQuery(hourDataSelectionSql, null);

                    this.setSleepTrackerForHour(uid, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour());

                    insertedCursor.close();
                }
                hourDatacursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            hourDatacursor.close();

            String selectQuery = "SELECT * FROM userinfo where " + UID_COLUMN + "=?";
            Cursor userDaycursor = database.rawQuery(selectQuery, new String[]{uidArg});

            // Keeps subscribed_moves from the last userinfo row for the uid. It stays null when
            // the user has no row, and daydata then gets a null totalTarget.
            String target1 = null;
            if (userDaycursor.getCount() > 0) {
                userDaycursor.moveToFirst();
                do {
                    target1 = userDaycursor.getString(userDaycursor.getColumnIndex("subscribed_moves"));

                } while (userDaycursor.moveToNext());

            }
            userDaycursor.close();
            // Runs after the hour row is written, so the day totals include the values merged
            // above. Moving it earlier would give totals one update behind. SUM over text columns
            // relies on SQLite's numeric conversion. A date with no hourly rows yields NULL sums.
            USER_HOURLY_TOTAL = "SELECT SUM(" + STEPS_WALKING_COLUMN + ") as totalStepWalking,SUM(" + STEP_RUNNING_COLUMN + ") as totalStepRunning,SUM(" + STEPS_CYCLING_COLUMN + ") as totalStepCycling,SUM(" + CALORIES_WALKING_COLUMN + ") as totalCalWalking,SUM(" + CALORIES_RUNNING_COLUMN + ") as totalCalRunning,SUM(" + CALORIES_CYCLING_COLUMN + ") as totalCalCycling,SUM(" + DIST_WALKING_COLUMN + ") as totalDisWalking,SUM(" + DIST_RUNNING_COLUMN + ") as totalDisRunning,SUM(" + DIST_CYCLING_COLUMN + ") as totalDisCycling,SUM(" + TIME_WALKING_COLUMN + ") as totalTimewalking,SUM(" + TIME_RUNNING_COLUMN + ") as totalTimeRunning,SUM(" + TIME_CYCLING_COLUMN + ") as totalTimeCycling FROM hourlydata where " + UID_COLUMN + "=" + DatabaseUtils.sqlEscapeString(uidArg) + " and " + DATE_COLUMN + " = " + DatabaseUtils.sqlEscapeString(dateArg);
            dayDataContentValues = new ContentValues();
            Cursor userTotalHourlyCursor = null;
            try {
                userTotalHourlyCursor = database.rawQuery(USER_HOURLY_TOTAL, null);
                // An aggregate query without GROUP BY always returns exactly one row, so this
                // branch is always taken. The loop runs once.
                if (userTotalHourlyCursor.getCount() > 0) {
                    userTotalHourlyCursor.moveToLast();
                    do {
                        dayDataContentValues.put(UID_COLUMN, uid);
                        dayDataContentValues.put(DATE_COLUMN, aggregateHourlyDataModel.getUser_date());
                        // daydata keeps the hour of the most recent insert for that date.
                        dayDataContentValues.put(HOUR_COLUMN, aggregateHourlyDataModel.getUser_hour());
                        // A failure here is swallowed, and whatever was put so far is still
                        // written below.
                        try {
                            dayDataContentValues.put(STEPS_WALKING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalStepWalking")));

                            dayDataContentValues.put(STEP_RUNNING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalStepRunning")));
                            dayDataContentValues.put(STEPS_CYCLING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalStepCycling")));


                            dayDataContentValues.put(CALORIES_WALKING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalCalWalking")));

                            dayDataContentValues.put(CALORIES_RUNNING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalCalRunning")));
                            dayDataContentValues.put(CALORIES_CYCLING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalCalCycling")));

                            dayDataContentValues.put(DIST_WALKING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalDisWalking")));
                            dayDataContentValues.put(DIST_RUNNING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalDisRunning")));
                            dayDataContentValues.put(DIST_CYCLING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalDisCycling")));
                            dayDataContentValues.put(TIME_WALKING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalTimewalking")));
                            dayDataContentValues.put(TIME_RUNNING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalTimeRunning")));
                            dayDataContentValues.put(TIME_CYCLING_COLUMN, userTotalHourlyCursor.getString(userTotalHourlyCursor.getColumnIndex("totalTimeCycling")));
                            dayDataContentValues.put("totalTarget", target1);
                            TagLogger.debug("dayDataContentValues", "dayDataContentValues  " + dayDataContentValues);
                        } catch (Exception e) {
                        }
                        String selectQuery2 = "select * from daydata where " + UID_COLUMN + "= ? and " + DATE_COLUMN + "= ?";
                        database = instance.getWritableDatabase();
                        Cursor userDaycursor2 = database.rawQuery(selectQuery2, new String[]{uidArg, dateArg});
                        // One daydata row per uid and date: update it if present, insert it
                        // otherwise.
                        if (userDaycursor2.getCount() > 0) {
                            int count = userDaycursor2.getCount();
                            database.update("daydata", dayDataContentValues, UID_COLUMN + "=? and " + DATE_COLUMN + "=?", new String[]{uidArg, dateArg});
                        } else {
                            database.replaceOrThrow("daydata", null, dayDataContentValues);
                        }
                        userDaycursor2.close();

                    } while (userTotalHourlyCursor.moveToNext());
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            userTotalHourlyCursor.close();
            // Reads back the daydata row only to log its values.
            String selectQuery2 = "select * from daydata where " + UID_COLUMN + "= ? and " + DATE_COLUMN + "= ?";

            database = instance.getWritableDatabase();
            Cursor userDaycursor2 = database.rawQuery(selectQuery2, new String[]{uidArg, dateArg});
            if (userDaycursor2.getCount() > 0) {

                userDaycursor2.moveToFirst();
                do {

                    int count = userDaycursor2.getCount();
                    TagLogger.error("TABLE_USER_DAYDATA USER_ID aggregateHourlyDataModel.getUser_date()", "KEY_DEVICE_USER_STEPS_CYCLING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(STEPS_CYCLING_COLUMN)) + " KEY_DEVICE_USER_STEPS_WALKING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(STEPS_WALKING_COLUMN)) + " KEY_DEVICE_USER_STEPS_RUNNING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(STEP_RUNNING_COLUMN)) + " KEY_DEVICE_USER_CALORIES_CYCLING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(CALORIES_CYCLING_COLUMN)) + " KEY_DEVICE_USER_CALORIES_RUNNING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(CALORIES_RUNNING_COLUMN)) + " KEY_DEVICE_USER_CALORIES_WALKING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(CALORIES_WALKING_COLUMN)) + " KEY_DEVICE_USER_DISTANCE_CYCLING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(DIST_CYCLING_COLUMN)) + " KEY_DEVICE_USER_DISTANCE_RUNNING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(DIST_RUNNING_COLUMN)) + " KEY_DEVICE_USER_DISTANCE_WALKING " + userDaycursor2.getString(userDaycursor2.getColumnIndex(DIST_WALKING_COLUMN)) + " KEY_DEVICE_USER_DATE " + userDaycursor2.getString(userDaycursor2.getColumnIndex(DATE_COLUMN)) + " KEY_DEVICE_USER_HOUR " + userDaycursor2.getString(userDaycursor2.getColumnIndex(HOUR_COLUMN)));
                } while (userDaycursor2.moveToNext());
            }
            userDaycursor2.close();

            // unsent hourly data is loaded only once, and only while the user profile is not finished
            if (!this.initialized) {
                if(!UserProfileUtils.isFinished()){
                    // Set before the load, so the load is not attempted again even if it throws.
                    this.initialized = true;
                    this.loadUnsentHourlyData();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


        // Posted only after a committed transaction, because an exception above leaves the method
        // before this line. The task receives the hour selection SQL, the hour values, the day
        // totals SQL, the day values and the heart beat data.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendContentValuesTask(DatabaseHelper.this, hourDataSelectionSql, hourDataContentValues, USER_HOURLY_TOTAL, dayDataContentValues, heartBeatsData));
    }
}
