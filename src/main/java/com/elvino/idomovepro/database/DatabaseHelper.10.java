package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.alarms.SleepTrackerData;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.SendFirstHourlyDataTask;
import unnamed.SendHourlyDataToServerTask;
import unnamed.RestCallback;
import unnamed.AppLog;
import unnamed.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    public static final String DATABASE_NAME = "IDoMove";
    private static final String DAILY_TARGET_SET_COLUMN = "is_daily_target_set";
    private static final int DATABASE_VERSION = 7;
    private static DatabaseHelper instance;

    private Context context;

    private SQLiteDatabase database;

    private String userId;
    private boolean initialized = false;

    private SharedPreferences preferences;

    private Handler handler;


    Mover[] movers;
    CommonResponseModel commonResponse;
    /**
     * Static and shared by every instance. onSuccess ignores replies while this is false.
     */
    public static boolean enabled = true;

    // index of the hourly record currently being sent to the server
    private static int counter = 0;
    int count = 0;
    public List<AggregateHourlyDataModel> aggregateHourlyData = new ArrayList<>();
    List<String> entries = new ArrayList<>();

    @Override
    public void onStart(Bundle bundle) {

    }

    /**
     * Acts only on a CommonResponseModel whose r is "1" while enabled is true; any other response
     * leaves counter where it is and sends nothing more. Each success marks the row at
     * entries[counter] as sent and advances counter. With three unsent rows, the third success
     * brings counter to 3, so the chain stops and counter, enabled and initialized are reset.
     */
    @Override
    public void onSuccess(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("object");
        if (serializable instanceof CommonResponseModel) {
            commonResponse = (CommonResponseModel) serializable;
            if (commonResponse.getR().equalsIgnoreCase("1") && enabled) {
                if (counter < aggregateHourlyData.size()) {
                    instance.updateSentToServerHourData(entries.get(counter), true);
                    AppLog.info("userMovesDataSendOnServer.size()", "=-------------" + aggregateHourlyData.size());
                    AppLog.info("aggregatedatamodelindex", "=-------------" + counter);
                    counter++;
                    if (counter < aggregateHourlyData.size()) {
                        // The next record is posted to the main looper from this callback, so
                        // records go out one at a time and a record is never sent before the
                        // previous reply has arrived.
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new SendHourlyDataToServerTask(this));
                    } else {
                        initialized = false;
                        enabled = false;
                        counter = 0;
                    }
                } else {
                    initialized = false;
                    enabled = false;
                    counter = 0;
                }
            }
        }

    }

    @Override
    public void onFailure(Bundle bundle) {

    }

    private void loadUnsentHourlyData() {
        SQLiteDatabase db = instance.getReadableDatabase();

        // Ordered by id ascending, so rows go to the server in id order. Both 'false' and '0'
        // count as unsent.
        Cursor cursor = db.rawQuery("SELECT * from hourlydata WHERE uid = ? AND (sent_to_server = 'false' or sent_to_server = '0') order by id ASC", new String[]{String.valueOf(preferences.getString("userId", null))});
        AppLog.debug("SHD onPostExecute", "SHD onPostExecute");
        AppLog.debug("SHD onPostExecute", "SELECT * from hourlydata WHERE uid = '" + preferences.getString("userId", null) + "' AND (sent_to_server = 'false' or sent_to_server = '0')");
        AppLog.debug("cursor.getCount()", "" + cursor.getCount());
        if (cursor.getCount() > 1) {
            cursor.moveToFirst();
            do {
                // entries holds the row id at the same index as its model in aggregateHourlyData;
                // onSuccess relies on this pairing to mark the right row as sent.
                entries.add(cursor.getString(cursor.getColumnIndex("id")));
                AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();
                aggregateHourlyDataModel.setUser_steps_walking(cursor.getString(cursor.getColumnIndex("steps_walking")));
                aggregateHourlyDataModel.setUser_steps_running(cursor.getString(cursor.getColumnIndex("steps_running")));
                aggregateHourlyDataModel.setUser_steps_cycling(cursor.getString(cursor.getColumnIndex("steps_cycling")));

                aggregateHourlyDataModel.setUser_calories_walking(cursor.getString(cursor.getColumnIndex("calories_walking")));
                aggregateHourlyDataModel.setUser_calories_running(cursor.getString(cursor.getColumnIndex("calories_running")));
                aggregateHourlyDataModel.setUser_calories_cycling(cursor.getString(cursor.getColumnIndex("calories_cycling")));

                aggregateHourlyDataModel.setUser_time_walking(cursor.getString(cursor.getColumnIndex("time_walking")));
                aggregateHourlyDataModel.setUser_time_running(cursor.getString(cursor.getColumnIndex("time_running")));
                aggregateHourlyDataModel.setUser_time_cycling(cursor.getString(cursor.getColumnIndex("time_cycling")));

                aggregateHourlyDataModel.setUser_dist_walking(cursor.getString(cursor.getColumnIndex("dist_walking")));
                aggregateHourlyDataModel.setUser_dist_cycling(cursor.getString(cursor.getColumnIndex("dist_cycling")));
                aggregateHourlyDataModel.setUser_dist_running(cursor.getString(cursor.getColumnIndex("dist_running")));
                aggregateHourlyDataModel.setUser_sleep_tracker(cursor.getString(cursor.getColumnIndex("sleep_tracker")));
                // The sent timestamp is date, a space, the hour and a literal "#00#00". A row with
                // hour "07" gives "<date> 07#00#00".
                aggregateHourlyDataModel.setUser_date(cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("hour")) + "#00#00");
                AppLog.debug("user_date_Sent to server", cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("hour")) + "#00#00");
                AppLog.debug("HourlySendDataReceiver onPostExecute", "" + aggregateHourlyDataModel);
                aggregateHourlyData.add(aggregateHourlyDataModel);
            } while (cursor.moveToNext());
        } else {
            initialized = false;
        }
        cursor.close();
        // Sending starts only when there is something to send. enabled must be true before the
        // first task is posted, or onSuccess ignores the reply and the chain never moves past the
        // first record.
        if (aggregateHourlyData != null && aggregateHourlyData.size() > 0) {
            enabled = true;
            handler = new Handler(Looper.getMainLooper());
            handler.post(new SendFirstHourlyDataTask(this));
        }
    }

    public void sendHourlyData(AggregateHourlyDataModel aggregateHourlyDataModel) {
        CommonResponseModel.requestHourlyDataToServer(context, this, aggregateHourlyDataModel);
    }

    /**
     * A failed delete is caught inside the transaction, so the transaction is still marked
     * successful and ends without an exception.
     */
    public void clearBandData() {

        database = instance.getWritableDatabase();

        database.beginTransaction();

        try {
            try {
                database.delete("banddata", null, null);
                AppLog.error("DATABSE DELETED", "DATABSE DELETED");
            } catch (Exception e) {
                e.printStackTrace();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    public void saveHeartBeat(HeartBeatData heartBeatData) {

        database = instance.getWritableDatabase();
        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", userId);
        contentValues.put("dateSave", heartBeatData.getDateSave());
        // The time parts are joined as given with ':' and no zero padding is added here.
        contentValues.put("dateTime", heartBeatData.getDateSave() + " " + heartBeatData.getHourSave() + ":" + heartBeatData.getMinuteSave() + ":" + heartBeatData.getSecondSave());
        contentValues.put("dateYear", heartBeatData.getYearDateSave());
        contentValues.put("dateMonth", heartBeatData.getMonthDateSave());
        contentValues.put("dateDay", heartBeatData.getDayDateSave());
        contentValues.put("hourSave", heartBeatData.getHourSave());
        contentValues.put("minuteSave", heartBeatData.getMinuteSave());
        contentValues.put("SecondSave", heartBeatData.getSecondSave());
        contentValues.put("HeartsensorIdentifier", heartBeatData.getSenserType());
        contentValues.put("HeartBeatSave", heartBeatData.getHeartBeat());

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        try {
            AppLog.debug("insertHeartRateInfo", gson.toJson(contentValues).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An insert failure is only logged; rounding and averaging below still run over the
            // readings already stored.
            database.insertOrThrow("heartBeatData", null, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }


        // The cutoff is 30 days before now, split into year, month and day. Month gets +1 because
        // Calendar.MONTH starts at 0, so the values line up with the stored dateMonth.
        Calendar mCalendar_delete = Calendar.getInstance();
        mCalendar_delete.add(Calendar.DAY_OF_MONTH, -30);
        int day_delete = mCalendar_delete.get(Calendar.DAY_OF_MONTH);  // gets day of the month
        int month_delete = (mCalendar_delete.get(Calendar.MONTH) + 1);  // gets month number, NOTE this is zero based!
        int year_delete = mCalendar_delete.get(Calendar.YEAR);  // gets year
        AppLog.debug("Delete_Data_Date", "day " + day_delete + " month " + month_delete + " year " + year_delete);
        try {
            database.rawQuery("delete from heartBeatData WHERE uid = ? AND dateYear < ? AND dateMonth < ? AND dateDay < ?",
                    new String[]{String.valueOf(userId), String.valueOf(year_delete), String.valueOf(month_delete), String.valueOf(day_delete)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // inserting minutes ranges for averages
        roundHeartBeatMinutes();

    }

    /**
     * Puts each new reading into a 10 minute bucket by flooring its minute: 0-9 gives 0, 37 gives
     * 30 and 59 gives 50. A minute outside 0-59 keeps 0. Only rows with neither rounded_10min nor
     * average_calculated set are touched, so each reading is bucketed once. Averages are
     * recalculated afterwards even when nothing was rounded.
     */
    private void roundHeartBeatMinutes() {
        Cursor cursor = database.rawQuery("SELECT id,minuteSave from heartBeatData WHERE rounded_10min IS NULL AND average_calculated IS NULL", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Integer Minute = cursor.getInt(cursor.getColumnIndex("minuteSave"));
                Integer recordId = cursor.getInt(cursor.getColumnIndex("id"));
                Integer roundedUpVal = 0;
                if (Minute < 10) {
                    roundedUpVal = 0;
                } else if (Minute < 20) {
                    roundedUpVal = 10;
                } else if (Minute < 30) {
                    roundedUpVal = 20;
                } else if (Minute < 40) {
                    roundedUpVal = 30;
                } else if (Minute < 50) {
                    roundedUpVal = 40;
                } else if (Minute < 60) {
                    roundedUpVal = 50;
                }

                database.execSQL("update heartBeatData set rounded_10min = ? WHERE id = ?", new Object[]{roundedUpVal, recordId});
            } while (cursor.moveToNext());

        }
        calculateAverages();
    }

    /**
     * Finds each date, hour and bucket group that still has readings without an average. The
     * average is then taken over every reading in that bucket, not just the new ones. It is read
     * with getInt, so the fraction is dropped: readings of 72 and 75 give 73.5, stored as 73.
     */
    private void calculateAverages() {
        Cursor cursor = database.rawQuery("SELECT dateSave,hoursave,rounded_10min FROM heartBeatData WHERE average_calculated IS NULL GROUP BY dateSave,hoursave,rounded_10min", null);
        AppLog.error("queryCalculateAverages", "SELECT dateSave,hoursave,rounded_10min FROM heartBeatData WHERE average_calculated IS NULL GROUP BY dateSave,hoursave,rounded_10minCount   " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String query = "SELECT avg(HeartBeatSave) as averageHeartBeatSave FROM heartBeatData WHERE  dateSave = ? and hourSave = ? and rounded_10min = ?";
                String[] queryArgs = new String[]{
                        String.valueOf(cursor.getString(cursor.getColumnIndex("dateSave"))),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("hourSave"))),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("rounded_10min")))};
                AppLog.error("queryCalculateAverages1", query);
                Cursor cursor2 = database.rawQuery(query, queryArgs);
                AppLog.error("queryCalculateAverages1", "Count   " + cursor2.getCount());
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    saveAverage(cursor.getString(cursor.getColumnIndex("dateSave")), cursor.getInt(cursor.getColumnIndex("hourSave")), cursor.getInt(cursor.getColumnIndex("rounded_10min")), cursor2.getInt(cursor2.getColumnIndex("averageHeartBeatSave")));
                }
            } while (cursor.moveToNext());
        }
    }

    // saving averages to hourly averages table and updating value in heartbeats
    private void saveAverage(String date, int hourSave, int min_range, int averageHeartBeat) {
        // The averages table keeps one row per date, hour, bucket and uid: an existing row is
        // updated in place, otherwise one is inserted.
        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        database = instance.getWritableDatabase();
        // checking if data already exists
        String queryCheckDuplicateData = "SELECT * FROM heartBeatData_averages WHERE dateSave = ? and hourSave = ? and rounded_10min = ? and uid = ?";
        String[] duplicateArgs = new String[]{String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range), String.valueOf(userId)};
        Cursor cur = database.rawQuery(queryCheckDuplicateData, duplicateArgs);

        AppLog.error("queryCheckDuplicateData", queryCheckDuplicateData + " Count" + cur.getCount());
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            String updateavgHtBt = "UPDATE heartBeatData_averages set average_calculated = ? WHERE dateSave = ? and hourSave = ? and rounded_10min = ? and uid = ?";
            database.execSQL(updateavgHtBt, new Object[]{String.valueOf(averageHeartBeat), String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range), String.valueOf(userId)});
            AppLog.error("updateavgHtBt", "UPDATE heartBeatData_averages set average_calculated = '" + averageHeartBeat + "'");
        } else {
            preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
            userId = preferences.getString("userId", null);
            ContentValues contentValues_averages = new ContentValues();
            contentValues_averages.put("uid", userId);
            contentValues_averages.put("dateSave", date);
            contentValues_averages.put("hourSave", hourSave);
            contentValues_averages.put("rounded_10min", min_range);
            contentValues_averages.put("average_calculated", averageHeartBeat);
            database.insertOrThrow("heartBeatData_averages", null, contentValues_averages);
            AppLog.error("TABLE_USER_DEVICE_WRISTBAND_HEARTBEAT_AVERAGES", "data inserted");
        }
        // updating calculated status in heartBeat table
        database.execSQL("UPDATE heartBeatData SET average_calculated = 1 WHERE dateSave = ? and hourSave = ? and rounded_10min = ?",
                new Object[]{String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range)});
    }


    /**
     * Uses the userId field as last loaded by a save method. If no save method has loaded it yet,
     * String.valueOf gives "null" and the query matches uid "null". The caller must close the
     * returned cursor.
     */
    public Cursor queryHeartBeatData() {
        database = instance.getReadableDatabase();
        String query = "select * from heartBeatData  where uid=  ?";
        return database.rawQuery(query, new String[]{String.valueOf(userId)});
    }

    public Cursor queryGraphData() {
        database = instance.getReadableDatabase();
        String query = "select dateSave, hourSave, rounded_10min as avgMin,average_calculated as avgHourHeartBeat from heartBeatData_averages  where uid=  ? order by dateSave, hourSave";
        AppLog.error("queryGraphData", query);
        return database.rawQuery(query, new String[]{String.valueOf(userId)});
    }

    /**
     * Overwrites sleep_tracker for every date and hour slot, or inserts a row when none exists.
     * The whole grid is written in one transaction, so an exception from any insert leaves none of
     * it applied. A one character slot is padded: "7" becomes "07".
     */
    public void saveSleepData(SleepTrackerData[][] sleepData, String zone_id) {

        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        database = instance.getWritableDatabase();

        try {
            database.beginTransaction();

            for (int i = 0; i < sleepData.length; i++) {
                for (int j = 0; j < sleepData[i].length; j++) {

                    String time_slot = sleepData[i][j].getTime_slot();
                    if (time_slot.length() == 1) {
                        time_slot = "0" + time_slot;
                    }


                    String query = "select * from hourlydata  where uid = ? and date = ? and hour = ?";
                    Cursor cur = database.rawQuery(query, new String[]{
                            String.valueOf(userId), String.valueOf(sleepData[i][j].getDate()), time_slot});
                    if (cur.getCount() > 0) {
                        String updateQuery = "update hourlydata set sleep_tracker = ? where uid = ? and date = ? and hour = ?";
                        database.execSQL(updateQuery, new Object[]{
                                String.valueOf(sleepData[i][j].getSteps()), String.valueOf(userId),
                                String.valueOf(sleepData[i][j].getDate()), time_slot});
                    } else {
                        ContentValues hourlyData = new ContentValues();
                        hourlyData.put("uid", userId);
                        hourlyData.put("date", sleepData[i][j].getDate());
                        hourlyData.put("hour", time_slot);
                        hourlyData.put("sleep_tracker", sleepData[i][j].getSteps());
                        database.insertOrThrow("hourlydata", null, hourlyData);
                    }
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike saveSleepData, this adds to the stored value instead of replacing it. An existing 12
     * plus 5 gives 17, and a new row starts at the given steps.
     */
    public void saveSleepSlot(SleepTrackerData sleepData, String zone_id) {

        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        database = instance.getWritableDatabase();

        String time = sleepData.getTime_slot();
        if (time.length() == 1) {
            time = "0" + time;
        }


        try {
            database.beginTransaction();

            String query = "select * from hourlydata  where uid = ? and date = ? and hour = ?";

            Cursor cur = database.rawQuery(query, new String[]{
                    String.valueOf(userId), String.valueOf(sleepData.getDate()), time});
            if (cur.getCount() > 0) {
                String updateQuery = "update hourlydata set sleep_tracker = sleep_tracker + ? where uid = ? and date = ? and hour = ?";

                database.execSQL(updateQuery, new Object[]{
                        String.valueOf(sleepData.getSteps()), String.valueOf(userId),
                        String.valueOf(sleepData.getDate()), time});
            } else {
                ContentValues hourlyData = new ContentValues();
                hourlyData.put("uid", userId);
                hourlyData.put("date", sleepData.getDate());
                hourlyData.put("hour", time);
                hourlyData.put("sleep_tracker", sleepData.getSteps());
                database.insertOrThrow("hourlydata", null, hourlyData);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds a grid of 14 days by duration + 1 hourly slots. Row 0 is the given date and each
     * later row is one day earlier. Column j is start hour + j, and the Calendar rolls over
     * midnight. With duration 8 and start "22:30" there are 9 slots, from 22:00 through 06:00 of
     * the next day. duration and the part of strtingTime before ':' must parse as integers, or a
     * NumberFormatException is thrown.
     */
    public SleepTrackerData[][] buildSleepTrackerData(String date, String duration, String strtingTime) {
        SleepTrackerData[][] sleepTrackerData = new SleepTrackerData[14][Integer.parseInt(duration) + 1];
        int start_hour = Integer.parseInt(strtingTime.split(":")[0]);
        for (int i = 0; i < sleepTrackerData.length; i++) {
            for (int j = 0; j < sleepTrackerData[i].length; j++) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                sleepTrackerData[i][j] = new SleepTrackerData();
                Calendar call = Calendar.getInstance();
                call.setTime(AppUtils.parseDate(date));
                call.add(Calendar.DAY_OF_MONTH, -i);
                call.add(Calendar.HOUR_OF_DAY, start_hour + j);
                String hour = String.valueOf(call.get(Calendar.HOUR_OF_DAY));
                if (hour.trim().length() == 1)
                    hour = "0" + hour;

                sleepTrackerData[i][j].setDate(dateFormat.format(call.getTime()));
                sleepTrackerData[i][j].setTime_slot(hour + ":00");
                String queryHourly = "select sleep_tracker from hourlydata where uid = ? and date = ? and hour = ?";


                database = getReadableDatabase();
                Cursor cursor = database.rawQuery(queryHourly, new String[]{
                        String.valueOf(userId), dateFormat.format(call.getTime()), hour});

                // A slot with no hourlydata row gets "0" steps.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sleepTrackerData[i][j].setSteps(String.valueOf(cursor.getInt(cursor.getColumnIndex("sleep_tracker"))));
                } else sleepTrackerData[i][j].setSteps("0");
                cursor.close();


                Calendar call1 = Calendar.getInstance();
                call1.setTime(AppUtils.parseDate(date));
                call1.set(Calendar.HOUR_OF_DAY, start_hour);
                call1.add(Calendar.DAY_OF_MONTH, -i);
                String start_date_show = formatShowDate(call1.getTime());

                // The end label is the row's start plus length - 1 hours, so every slot in a row
                // shares the same "start - end" show_date.
                Calendar call2 = Calendar.getInstance();
                call2.setTime(AppUtils.parseDate(date));
                call2.set(Calendar.HOUR_OF_DAY, start_hour);
                call2.add(Calendar.DAY_OF_MONTH, -i);
                call2.add(Calendar.HOUR_OF_DAY, sleepTrackerData[i].length - 1);
                String end_date_show = formatShowDate(call2.getTime());

                sleepTrackerData[i][j].setShow_date(start_date_show + " - " + end_date_show);

            }
        }
        return sleepTrackerData;
    }

    /**
     * Formats a date such as "Mar 22nd, 06:00": abbreviated month in the default locale with its
     * first letter upper-cased, then the day with an English ordinal suffix, then 24-hour time.
     */
    public static java.lang.String formatShowDate(java.util.Date dt) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("MMM d");
        String out = inputDateFormat.format(dt);

        out = out.substring(0, 1).toUpperCase() + out.substring(1);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(dt);
        int dayOfMonth = dateCalendar.get(Calendar.DAY_OF_MONTH);
        // 11, 12 and 13 take "th". Checking the day number first stops the last-digit rules below
        // from producing "11st" or "12nd".
        if (dayOfMonth > 10 && dayOfMonth < 14)
            out = out + "th, ";
        else if (out.endsWith("1")) out = out + "st, ";
        else if (out.endsWith("2")) out = out + "nd, ";
        else if (out.endsWith("3")) out = out + "rd, ";
        else out = out + "th, ";

        inputDateFormat = new SimpleDateFormat("HH:mm");
        out += inputDateFormat.format(dt);
        return out;
    }

}
