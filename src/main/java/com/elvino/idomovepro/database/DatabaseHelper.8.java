package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ChartDataHolder;
import unnamed.RestCallback;
import unnamed.TagLogger;
import unnamed.AppUtils;

/**
 * All queries go through the static instance rather than this object, so instance must be set
 * before any method is called.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {
    private static DatabaseHelper instance;

    public static boolean enabled = true;


    private static final String HOURLY_DATA_TABLE = "hourlydata";
    private static final String ALARMS_TABLE = "alarms";
    private static final String HEART_BEAT_DATA_TABLE = "heartBeatData";
    private static final String HEART_BEAT_AVERAGES_TABLE = "heartBeatData_averages";
    private boolean initialized = false;
    private SharedPreferences preferences;


    Mover[] movers;

    List<String> entries=new ArrayList<>();

    CommonResponseModel commonResponse;
    private SQLiteDatabase database;

    public String getStepsForDate(String uid, String dateS) {
        float ws;
        float rs;
        float cs;
        String steps = "0";
        try {
            String query = "SELECT * FROM daydata where uid=? and date =?";
            database = instance.getReadableDatabase();

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(dateS)});
            if (cursor.getCount() > 0) {
                // Starting at the last row means the loop body runs once, so the last matching row
                // wins when uid and date occur more than once.
                cursor.moveToLast();
                do {
                    ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                    rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                    cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                    // The cast truncates the float sum, e.g. 120 + 30 + 5.5 gives "155". No rows
                    // or a parse error leave the result at "0".
                    steps = String.valueOf((int) (ws + rs + cs));

                    TagLogger.log("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
                } while (cursor.moveToNext());
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }

    public String getTodaySteps(String uid) {

        float ws;
        float rs;
        float cs;
        String steps = "0";
        try {
            String query = "SELECT * FROM daydata where uid=? and date =?";
            database = instance.getReadableDatabase();

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), AppUtils.todayDate()});
            if (cursor.getCount() > 0) {
                // Same last-row rule as getStepsForDate, keyed to AppUtils.todayDate().
                cursor.moveToLast();
                do {
                    ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                    rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                    cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                    steps = String.valueOf((int) (ws + rs + cs));

                    TagLogger.log("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
                } while (cursor.moveToNext());
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }

    public int getRecentHourSteps(String uid) {
        float ws;
        float rs;
        float cs;
        float totalPrevious = 0;
        float totalSpecific = 0;
        Calendar calender = Calendar.getInstance();
        // Hours are zero-padded to two digits before the text comparison, e.g. 9 becomes "09".
        String requiredHour = "" + calender.get(Calendar.HOUR_OF_DAY);
        if (requiredHour.trim().length() == 1) {
            requiredHour = "0" + calender.get(Calendar.HOUR_OF_DAY);
        }
        Calendar calender1 = Calendar.getInstance();
        // Calendar rolls back across midnight, so at hour 0 this gives 23, while the query below
        // still reads only today's rows.
        calender1.add(Calendar.HOUR_OF_DAY, -1);
        String requiredHourPrevious = "" + calender1.get(Calendar.HOUR_OF_DAY);
        if (requiredHourPrevious.trim().length() == 1) {
            requiredHourPrevious = "0" + calender1.get(Calendar.HOUR_OF_DAY);
        }
        int steps = 0;
        try {
            String query = "SELECT * FROM hourlydata where uid=? and date =?";
            database = instance.getReadableDatabase();

            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), AppUtils.todayDate()});
            // With two rows or fewer for today the result is always 0.
            if (cursor.getCount() > 2) {
                cursor.moveToFirst();
                do {

                    if (cursor.getString(cursor.getColumnIndex("hour")).equalsIgnoreCase(requiredHour)) {
                        ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                        rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                        cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                        totalSpecific = ws + rs + cs;
                        // Jumping to the last row ends the loop after this pass, so rows after the
                        // current hour are never visited. The previous-hour test below then runs
                        // against that last row.
                        cursor.moveToLast();

                    }


                    if (cursor.getString(cursor.getColumnIndex("hour")).equalsIgnoreCase(requiredHourPrevious)) {
                        ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                        rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                        cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                        totalPrevious = ws + rs + cs;


                    }
                } while (cursor.moveToNext());

                // Both hourly totals are floats and the sum is truncated, e.g. 310.0 + 95.6 gives
                // 405.
                steps = (int) (totalSpecific + totalPrevious);

                TagLogger.log("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
            } else {
                steps = 0;
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }


    public void saveDayData(String uid, ActivityStatusDataModel activityStatusDataModel) {

        database = instance.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("date", activityStatusDataModel.getDate());
            cv.put("steps_walking", activityStatusDataModel.getWs());
            cv.put("steps_running", activityStatusDataModel.getRs());
            cv.put("steps_cycling", activityStatusDataModel.getCs());
            cv.put("calories_walking", activityStatusDataModel.getWc());
            cv.put("calories_running", activityStatusDataModel.getRc());
            cv.put("calories_cycling", activityStatusDataModel.getCc());
            cv.put("time_walking", activityStatusDataModel.getWt());
            cv.put("time_running", activityStatusDataModel.getRt());
            cv.put("time_cycling", activityStatusDataModel.getCt());
            cv.put("dist_walking", activityStatusDataModel.getWd());
            cv.put("dist_running", activityStatusDataModel.getRd());
            cv.put("dist_cycling", activityStatusDataModel.getCd());
            cv.put("totalTarget", activityStatusDataModel.getTarget());
            // Rows written through cv, whether inserted or overwriting a past date, are marked as
            // sent. Only the today branch below sets the flag to false.
            cv.put("sent_to_server", true);
            String query;
            float tempSum;
            try {
                // String.valueOf turns a null uid or date into the text "null", which is then used
                // as the match value.
                String[] selectionArgs = {String.valueOf(uid), String.valueOf(activityStatusDataModel.getDate())};
                query = "SELECT * FROM daydata where uid=? and date= ?";
                Cursor cursor = database.rawQuery(query, selectionArgs);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        TagLogger.log("Insert DAyDATa", activityStatusDataModel.getDate() + "----" + cursor.getString(cursor.getColumnIndex("date")));

                        // The cursor only holds rows with the model's date, so this tests whether
                        // that date is today. Rows for past dates are overwritten unconditionally,
                        // while today's row follows the higher-total rule.
                        if (AppUtils.todayDate().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("date")))) {
                            ContentValues cv2 = new ContentValues();
                            cv2.put("uid", uid);
                            cv2.put("date", activityStatusDataModel.getDate());

                            // Steps are parsed with Float.parseFloat, so a null or non-numeric
                            // count throws, is caught below, and this row is not updated. Example:
                            // stored 900 and incoming 1200 updates the row; incoming 900 leaves it
                            // as is.
                            tempSum = Float.parseFloat(activityStatusDataModel.getWs()) + Float.parseFloat(activityStatusDataModel.getRs()) + Float.parseFloat(activityStatusDataModel.getCs());
                            float databaseSum = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")))
                                    + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")))
                                    + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));

                            // today's row is only overwritten when the new total is higher
                            if (databaseSum < tempSum) {
                                cv2.put("steps_walking", Float.parseFloat(activityStatusDataModel.getWs()));
                                cv2.put("steps_running", Float.parseFloat(activityStatusDataModel.getRs()));
                                cv2.put("steps_cycling", Float.parseFloat(activityStatusDataModel.getCs()));
                                cv2.put("calories_walking", Float.parseFloat(activityStatusDataModel.getWc()));
                                cv2.put("calories_running", Float.parseFloat(activityStatusDataModel.getRc()));
                                cv2.put("calories_cycling", Float.parseFloat(activityStatusDataModel.getCc()));
                                cv2.put("dist_walking", Float.parseFloat(activityStatusDataModel.getWd()));
                                cv2.put("dist_running", Float.parseFloat(activityStatusDataModel.getRd()));
                                cv2.put("dist_cycling", Float.parseFloat(activityStatusDataModel.getCd()));
                                cv2.put("time_walking", Float.parseFloat(activityStatusDataModel.getWt()));
                                cv2.put("time_running", Float.parseFloat(activityStatusDataModel.getRt()));
                                cv2.put("time_cycling", Float.parseFloat(activityStatusDataModel.getCt()));
                                cv2.put("totalTarget", activityStatusDataModel.getTarget());
                                cv2.put("sent_to_server", false);

                                database.updateWithOnConflict("daydata", cv2, "uid=? and date=?", selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
                            }

                        } else {
                            TagLogger.log("DatabaseHelper", "Update _DAYDATA TABLE_USER_DAYDATA," + cv);
                            database.updateWithOnConflict("daydata", cv, "uid=? and date=?", selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
                        }


                    } while (cursor.moveToNext());

                } else {
                    // No row exists yet for this uid and date, so cv is inserted unchanged.
                    database.replaceOrThrow("daydata", null, cv);
                }


                TagLogger.log("DatabaseHelper", "Update _DAYDATA TABLE_USER_DAYDATA," + cv);

            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.log("DatabaseHelper", " Exception Update _DAYDATA TABLE_USER_DAYDATA" + e);

            }

            // Exceptions in the inner block are caught and logged above, so this commit still
            // runs. Rows written before a parse failure stay saved.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


    }

    public void saveAlarms(String MyUserId, ChartDataHolder chartDataHolder) {

        try {
            database = instance.getWritableDatabase();
            database.beginTransaction();
            ContentValues cv[] = null;
            try {
                // The delete has no where clause, so it clears the alarms of every uid, not just
                // MyUserId. If any of the eight inserts throws, endTransaction runs without
                // setTransactionSuccessful. The delete is then rolled back too, leaving the old
                // rows in place.
                database.delete(ALARMS_TABLE, null, null);
                cv = new ContentValues[8];
                // Exactly eight rows are written. Every array from chartDataHolder needs at least
                // eight entries and the matrix needs eight rows of seven, or the loop throws
                // inside the transaction.
                for (int index = 0; index < 8; index++) {
                    cv[index] = new ContentValues();
                    cv[index].put("uid", MyUserId);
                    cv[index].put("alarmid", chartDataHolder.getAlarmIds()[index]);
                    cv[index].put("alarm_name", chartDataHolder.getLabels()[index]);
                    cv[index].put("alarm_type", chartDataHolder.getAlarmTypes()[index]);
                    cv[index].put("status", chartDataHolder.getStatuses()[index]);
                    cv[index].put("hour", chartDataHolder.getHours()[index]);
                    cv[index].put("min", chartDataHolder.getMinutes()[index]);
                    // Matrix columns 0 to 6 map to sun through sat, the same order loadAlarms
                    // reads them back.
                    cv[index].put("sun", chartDataHolder.getMatrix()[index][0]);
                    cv[index].put("mon", chartDataHolder.getMatrix()[index][1]);
                    cv[index].put("tue", chartDataHolder.getMatrix()[index][2]);
                    cv[index].put("wed", chartDataHolder.getMatrix()[index][3]);
                    cv[index].put("thu", chartDataHolder.getMatrix()[index][4]);
                    cv[index].put("fri", chartDataHolder.getMatrix()[index][5]);
                    cv[index].put("sat", chartDataHolder.getMatrix()[index][6]);
                    database.insertOrThrow(ALARMS_TABLE, null, cv[index]);

                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }


            try {
                TagLogger.log("DatabaseHelper", "insert User Alrams info TABLE_USER_AlARMS" + new GsonBuilder().disableHtmlEscaping().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().serializeNulls().create().toJson(cv).toString());
            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.log("DatabaseHelper", "Exception insert User ALarms info TABLE_USER_AlARMS" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public ChartDataHolder loadAlarms(String MyUserId) {
        ChartDataHolder chartDataHolder = new ChartDataHolder();
        // These defaults are returned for any slot without a row, and for every slot when there
        // are no rows or the query fails.
        int[] alarmIds = {0, 1, 2, 3, 4, 5, 6, 7};
        int[] hours = {0, 0, 0, 0, 0, 0, 0, 0};
        int[] minutes = {0, 0, 0, 0, 0, 0, 0, 0};
        int[] statuses = {0, 0, 0, 0, 0, 0, 0, 0};
        String[] label = {"LABEL", "LABEL", "LABEL", "LABEL", "LABEL", "LABEL", "LABEL", "LABEL", "LABEL"};
        int[] alarmType = {1, 1, 1, 1, 1, 1, 1, 1};
        int matrix[][] =
                {{0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 0, 0}};
        try {

            String query = "select * from " + ALARMS_TABLE + "  where uid=  ?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(MyUserId)});
            // Rows fill the slots in cursor order, not by alarmid, because the query has no ORDER
            // BY.
            if (cursor.getCount() != 0) {
                int index = 0;
                cursor.moveToFirst();
                // A ninth row overflows the eight-slot int arrays. The exception is caught and the
                // slots filled so far are kept.
                do {
                    alarmIds[index] = cursor.getInt(cursor.getColumnIndex("alarmid"));
                    label[index] = cursor.getString(cursor.getColumnIndex("alarm_name"));
                    alarmType[index] = cursor.getInt(cursor.getColumnIndex("alarm_type"));
                    statuses[index] = cursor.getInt(cursor.getColumnIndex("status"));
                    hours[index] = cursor.getInt(cursor.getColumnIndex("hour"));
                    minutes[index] = cursor.getInt(cursor.getColumnIndex("min"));
                    matrix[index][0] = cursor.getInt(cursor.getColumnIndex("sun"));
                    matrix[index][1] = cursor.getInt(cursor.getColumnIndex("mon"));
                    matrix[index][2] = cursor.getInt(cursor.getColumnIndex("tue"));
                    matrix[index][3] = cursor.getInt(cursor.getColumnIndex("wed"));
                    matrix[index][4] = cursor.getInt(cursor.getColumnIndex("thu"));
                    matrix[index][5] = cursor.getInt(cursor.getColumnIndex("fri"));
                    matrix[index][6] = cursor.getInt(cursor.getColumnIndex("sat"));
                    index = index + 1;
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        chartDataHolder.setAlarmIds(alarmIds);
        chartDataHolder.setLabels(label);
        chartDataHolder.setStatuses(statuses);
        chartDataHolder.setAlarmTypes(alarmType);
        chartDataHolder.setHours(hours);
        chartDataHolder.setMinutes(minutes);
        chartDataHolder.setMatrix(matrix);
        return chartDataHolder;
    }

    public boolean hasUnsentHourlyData(String uid) {
        database = instance.getReadableDatabase();
        int count = 0;
        // The flag is matched as either the text 'false' or '0', so rows written in either form
        // count as unsent. A NULL flag is not counted.
        String query = "SELECT * from " + HOURLY_DATA_TABLE + " WHERE uid = ? and (sent_to_server = 'false' or sent_to_server = '0') ";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
        count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    /**
     * Sums one step kind chosen by key: 1 walking, 2 running, 3 cycling. Any other key, or a reset
     * other than "0", returns 0. Both queries read today's rows for the userId stored in
     * preferences, and date only chooses the branch.
     */
    public float getStepCount(String date, String from, String reset, int key) {
        float ws = 0, rs = 0, cs = 0;
        float steps = 0;
        String uidDb = preferences.getString("userId", null);
        ArrayList<String> hourList = new ArrayList<String>();
        Calendar calender = Calendar.getInstance();

        database = instance.getReadableDatabase();

        String[] selectionArgs = {String.valueOf(uidDb), AppUtils.todayDate()};
        String queryDayData = "SELECT * from daydata  WHERE uid = ? and date = ?";
        // once an hour repeats, all following rows are skipped
        boolean has =false;
        String queryHourData = "SELECT * from " + HOURLY_DATA_TABLE + "  WHERE uid = ? and date = ?";
        Cursor dbCursor = database.rawQuery(queryHourData, selectionArgs);
        if (dbCursor.getCount() > 0) {
            dbCursor.moveToFirst();
            do {

                if (hourList.size() != 0) {
                    for (int index = 0; index < hourList.size(); index++) {
                        if (dbCursor.getString(dbCursor.getColumnIndex("hour")).equalsIgnoreCase(hourList.get(index))) {
                            has = true;
                        }
                    }
                }

                if (!has) {
                    hourList.add(dbCursor.getString(dbCursor.getColumnIndex("hour")));
                    String dateData = AppUtils.todayDate();
                    // For today, rows whose hour is at least from are summed. Example: with from
                    // "08", walking rows 07=100, 08=200 and 09=300 and key 1 give 500. from must
                    // parse as an int, or this throws, since nothing here catches it.
                    if (reset.equalsIgnoreCase("0") && hourList != null && date.equalsIgnoreCase(dateData)) {
                        if (dbCursor.getInt(dbCursor.getColumnIndex("hour")) >= Integer.parseInt(from)) {
                            // Assigning while all totals are zero yields the same value as adding,
                            // so both arms sum alike.
                            if (ws == 0 && rs == 0 && cs == 0) {
                                switch (key) {
                                    case 1:
                                        ws = dbCursor.getFloat(dbCursor.getColumnIndex("steps_walking"));
                                        steps = ws;
                                        break;
                                    case 2:
                                        rs = dbCursor.getFloat(dbCursor.getColumnIndex("steps_running"));
                                        steps = rs;
                                        break;
                                    case 3:
                                        cs = dbCursor.getFloat(dbCursor.getColumnIndex("steps_cycling"));
                                        steps = cs;
                                        break;

                                }

                            } else {
                                switch (key) {
                                    case 1:
                                        ws = ws + dbCursor.getFloat(dbCursor.getColumnIndex("steps_walking"));
                                        steps = ws;
                                        break;
                                    case 2:
                                        rs = rs + dbCursor.getFloat(dbCursor.getColumnIndex("steps_running"));
                                        steps = rs;
                                        break;
                                    case 3:
                                        cs = cs + dbCursor.getFloat(dbCursor.getColumnIndex("steps_cycling"));
                                        steps = cs;
                                        break;

                                }

                            }

                        }
                    } else if (reset.equalsIgnoreCase("0")) {
                        // For any other date, the current hour's row replaces the running total
                        // and every other row adds to it. Example at hour 09: rows 08=100, 09=200
                        // and 10=50 give 100, then 200, then 250.
                        int cuurentHour = calender.get(Calendar.HOUR_OF_DAY);
                        String cuurentHour1 = "" + cuurentHour;
                        if (cuurentHour1.trim().length() == 1) {
                            cuurentHour1 = "0" + cuurentHour;
                        }
                        if (dbCursor.getString(dbCursor.getColumnIndex("hour")).equalsIgnoreCase(cuurentHour1)) {
                            switch (key) {
                                case 1:
                                    ws = dbCursor.getFloat(dbCursor.getColumnIndex("steps_walking"));
                                    steps = ws;
                                    break;
                                case 2:
                                    rs = dbCursor.getFloat(dbCursor.getColumnIndex("steps_running"));
                                    steps = rs;
                                    break;
                                case 3:
                                    cs = dbCursor.getFloat(dbCursor.getColumnIndex("steps_cycling"));
                                    steps = cs;
                                    break;

                            }

                        } else {
                            switch (key) {
                                case 1:
                                    ws = ws + dbCursor.getFloat(dbCursor.getColumnIndex("steps_walking"));
                                    steps = ws;
                                    break;
                                case 2:
                                    rs = rs + dbCursor.getFloat(dbCursor.getColumnIndex("steps_running"));
                                    steps = rs;
                                    break;
                                case 3:
                                    cs = cs + dbCursor.getFloat(dbCursor.getColumnIndex("steps_cycling"));
                                    steps = cs;
                                    break;

                            }

                        }


                    }
                }
            } while (dbCursor.moveToNext());


        } else

        {
            // Used only when today has no hourly rows. Each day row overwrites the total, so the
            // last row wins.
            Cursor dayList = database.rawQuery(queryDayData, selectionArgs);
            if (dayList.getCount() > 0) {
                dayList.moveToFirst();
                do {
                    if (reset.equalsIgnoreCase("0")) {
                        switch (key) {
                            case 1:
                                ws = dayList.getFloat(dayList.getColumnIndex("steps_walking"));

                                steps = ws;
                                break;
                            case 2:
                                rs = dayList.getFloat(dayList.getColumnIndex("steps_running"));
                                steps = rs;
                                break;
                            case 3:
                                cs = dayList.getFloat(dayList.getColumnIndex("steps_cycling"));
                                steps = cs;
                                break;

                        }

                    }

                } while (dayList.moveToNext());
            }
        }


        return steps;
    }

}
