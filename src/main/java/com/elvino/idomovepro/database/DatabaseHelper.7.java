package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.DisplayUserDataResponseModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.AppUtils;
import unnamed.RestCallback;
import unnamed.SendWristBandDataTask;
import unnamed.SendWristBandDataWithMethodTask;
import unnamed.TagLogger;

/**
 * Helper for the local SQLite store of user, band, day and hourly data. Every method goes through
 * the static instance rather than this, so instance must be set before any method runs. Each call
 * also reassigns the shared database field.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    public static final String DATABASE_NAME = "IDoMove";
    private static DatabaseHelper instance;

    int count = 0;
    private static final String USERINFO_TABLE = "userinfo";
    private static final String DEVICEINFO_TABLE = "deviceinfo";
    private static final String REALTIME_DATA_TABLE = "realtimedata";
    private static final String DAY_DATA_TABLE = "daydata";
    private static final String BAND_DATA_TABLE = "banddata";
    public static boolean enabled = true;
    CommonResponseModel commonResponseModel;
    Mover[] movers;
    GetPersonalInformationModel personalInformationModel;
    List<String> items = new ArrayList<>();
    private SQLiteDatabase database;
    private Context context;
    private Handler handler;
    private SharedPreferences preferences;

    public DisplayUserDataResponseModel getDaySummary(String id, String date) {
        String sql = "";
        float steps = 0, calories = 0, time = 0, distance = 0;
        Cursor cursor = null;
        sql = "select * from " + DAY_DATA_TABLE + "  where uid= ? and date = ?";
        DisplayUserDataResponseModel model = new DisplayUserDataResponseModel();
        try {
            database = instance.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(date)});
            if (cursor.getCount() == 0) {
               steps = 0;
               calories = 0;
               time = 0;
               distance = 0;
           } else {
                // The cursor starts at the last row, so the loop body runs once and moveToNext
                // then ends it. The summary therefore reflects only the last matching row, never a
                // sum over several rows.
                cursor.moveToLast();
                do {
                    try {
                        float steps_walking1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                        float steps_runing1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                        float steps_cycling = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                        steps = steps_walking1 + steps_runing1 + steps_cycling;
                        float calories_walking1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_walking")));
                        float calories_running1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_running")));
                        float calories_cycling = Float.parseFloat(cursor.getString(cursor.getColumnIndex("calories_cycling")));
                        calories = calories_walking1 + calories_running1 + calories_cycling;

                        float time_walking1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_walking")));
                        float time_running1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_running")));
                        float time_cycling = Float.parseFloat(cursor.getString(cursor.getColumnIndex("time_cycling")));
                        time = time_walking1 + time_running1 + time_cycling;

                        float dist_walking1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_walking")));
                        float dist_running1 = Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_running")));
                        float dist_cycling = Float.parseFloat(cursor.getString(cursor.getColumnIndex("dist_cycling")));
                        distance = dist_walking1 + dist_running1 + dist_cycling;
                    } catch (Exception e) {
                        e.printStackTrace();
                        steps = 0;
                        calories = 0;
                        time = 0;
                        distance = 0;
                    }
                    model.setUser_date(cursor.getString(cursor.getColumnIndex("date")));

                } while (cursor.moveToNext());

            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Totals are truncated, not rounded, when turned into strings. For example, 120.7 walking
        // plus 30.6 running steps gives 151.3, reported as "151". With no matching row or an outer
        // failure, all four are "0" and the date stays unset.
        model.setUser_steps(String.valueOf((int) steps));
        model.setUser_calories(String.valueOf((int) calories));
        model.setUser_distance(String.valueOf((int) distance));
        model.setUser_time(String.valueOf((int) time));
        return model;
    }

    /**
     * Returns an open cursor over the user's rows for that date. The caller owns it and must close
     * it.
     */
    public Cursor getDayDataCursor(String id, String date) {
        String sql = "";
        Cursor cursor = null;
        sql = "select * from " + DAY_DATA_TABLE + "  where uid= ? and date= ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(date)});
        return cursor;

    }

    /**
     * Returns an open cursor over all of the user's day rows. The caller must close it.
     */
    public Cursor getAllDayDataCursor(String id) {
        String sql = "";
        Cursor cursor = null;

        sql = "select * from " + DAY_DATA_TABLE + "  where uid= ?";

        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        return cursor;

    }

    /**
     * Sets the sent flag on the hourly row with this id, only if the row belongs to the user id
     * saved in preferences.
     */
    public void updateSentToServerHourData(String buddy, boolean sent_to_server) {

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String hour_value = String.valueOf(hour);
        // The hour is zero-padded to match the stored format, so 7 becomes "07" and 14 stays "14".
        if (String.valueOf(hour).trim().length() == 1)
            hour_value = "0" + hour;

        try {
            String id = preferences.getString("userId", null);
            String sql = "SELECT * FROM hourlydata where id=? and uid= ? order by id ASC";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(buddy), String.valueOf(id)});

            ContentValues storeConfigValue = new ContentValues();
            storeConfigValue.put("sent_to_server", sent_to_server);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Rows of the hour still in progress are left as they are
                    if (!cursor.getString(cursor.getColumnIndex("hour")).equalsIgnoreCase(hour_value)) {
                        // Each matching row gets its own write transaction. The update is keyed on
                        // id alone, not on uid.
                        database = instance.getWritableDatabase();
                        database.beginTransaction();
                        try {
                            database.updateWithOnConflict("hourlydata",
                                    storeConfigValue, "id=?", new String[]{String.valueOf(buddy)}, SQLiteDatabase.CONFLICT_IGNORE);
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();

                        }

                    }
                    TagLogger.debug("DatabaseHelper", " Sent to Server TABLE_USER_AGGREGATE_HOURLYDATA " + buddy + sent_to_server);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception updateSentToServerHourData TABLE TABLE_USER_AGGREGATE_HOURLYDATA " + e);
        }
    }

    public void updateSubscribedMoves(String id, String subscribedMoves) {
        try {
            database = instance.getWritableDatabase();
            database.beginTransaction();
            try {
                ContentValues storeConfigValue = new ContentValues();
                storeConfigValue.put("subscribed_moves", subscribedMoves);
                try {
                    database.updateWithOnConflict(USERINFO_TABLE,
                            storeConfigValue, "uid=?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + storeConfigValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSubscriptionPlanId(String id, String plandId) {
        try {
            database = instance.getWritableDatabase();
            database.beginTransaction();
            try {
                ContentValues storeConfigValue = new ContentValues();
                storeConfigValue.put("subcription_plan_id", plandId);
                try {
                    database.updateWithOnConflict(USERINFO_TABLE,
                            storeConfigValue, "uid=?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + storeConfigValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBuddyInfoHourData(String buddy, String buddy_level, String buddy_SKIN, String buddy_ANIM) {
        try {

            ContentValues storeConfigValue = new ContentValues();
            storeConfigValue.put("buddy_level", buddy_level);
            storeConfigValue.put("buddy_SKIN", buddy_SKIN);
            storeConfigValue.put("buddy_ANIM", buddy_ANIM);

            String sql = "SELECT * FROM " + USERINFO_TABLE + " where uid=?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(buddy)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The update touches every row with this uid, so repeating it for each matching
                // row gives the same result as doing it once. No row is created when the uid is
                // absent.
                do {
                    database = instance.getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.updateWithOnConflict(USERINFO_TABLE,
                                storeConfigValue, "uid=?", new String[]{String.valueOf(buddy)}, SQLiteDatabase.CONFLICT_IGNORE);
                        TagLogger.debug("DatabaseHelper", " updateBuddyInfoHourData TABLE_USER_INFO " + storeConfigValue);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();

                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception updateBuddyInfoHourData TABLE USER_INFO " + e);
        }
    }

    /**
     * Stores the latest band reading for the user and books it into the hourly aggregate under the
     * current activity. The send task is posted to the main looper before any check, so it is
     * queued on every call, even when nothing is stored locally.
     */
    public void insertWristBandData(String buddy, WristBandDataResponseModel wristBandDataResponseModel) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendWristBandDataTask(this,wristBandDataResponseModel));
        TagLogger.debug("insertWristBandData wristBandDataResponseModel", "" + wristBandDataResponseModel.getSteps());
        // This lookup runs before buddy is checked for null, so the current activity is read for a
        // null user too.
        String currentActivity = instance.getCurrentActivity(buddy);
        if(buddy==null)
            return;
        if(currentActivity==null)
            return;
        // Activity "0" means no activity is selected, so nothing is stored and no hourly row is
        // written.
        if (currentActivity.equalsIgnoreCase("0"))
            return;
        if (wristBandDataResponseModel == null) {
            return;
        }
        // Both the paired and the running step counts must be present. Otherwise neither the band
        // row nor the hourly row is written.
        if (wristBandDataResponseModel.getPairSteps() == null || wristBandDataResponseModel.getSteps() == null) {
            return;
        }
        Calendar.getInstance();

        database = instance.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues storeConfigValue = new ContentValues();
            storeConfigValue.put("uid", buddy);
            storeConfigValue.put("active", wristBandDataResponseModel.getActive());
            storeConfigValue.put("calory", wristBandDataResponseModel.getCalory());
            storeConfigValue.put("distance", wristBandDataResponseModel.getDistance());
            storeConfigValue.put("steps", wristBandDataResponseModel.getSteps());
            storeConfigValue.put("dateSave", wristBandDataResponseModel.getDateSave());
            storeConfigValue.put("hourSave", wristBandDataResponseModel.getHourSave());
            storeConfigValue.put("minuteSave", wristBandDataResponseModel.getMinuteSave());
            storeConfigValue.put("time", wristBandDataResponseModel.getTime());
            storeConfigValue.put("pairDate", wristBandDataResponseModel.getPairDate());
            storeConfigValue.put("pairHour", wristBandDataResponseModel.getPairHour());
            storeConfigValue.put("pairCalory", wristBandDataResponseModel.getPairCalory());
            storeConfigValue.put("pairSteps", wristBandDataResponseModel.getPairSteps());
            storeConfigValue.put("pairDistance", wristBandDataResponseModel.getPairDistance());
            storeConfigValue.put("timePair", wristBandDataResponseModel.getTimePair());
            try {
                String sql = "SELECT * FROM " + BAND_DATA_TABLE + " where uid=?";
                Cursor cursor = database.rawQuery(sql, new String[]{buddy});
                // The band table is kept at one row per user. An existing row is overwritten, and
                // only a first reading is inserted.
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    database.updateWithOnConflict(BAND_DATA_TABLE,
                            storeConfigValue, "uid=?", new String[]{buddy}, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    database.insertOrThrow(BAND_DATA_TABLE, null, storeConfigValue);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
            // Records when band data was last received, whether or not the band row write
            // succeeded.
            sharedPreferences.edit().putLong("lastSyncWbDataTimestamp", Calendar.getInstance().getTimeInMillis()).apply();

            sharedPreferences.getBoolean("isActiveTrackerSwitch", false);
            AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();

            aggregateHourlyDataModel.setUser_date(storeConfigValue.getAsString("pairDate"));
            aggregateHourlyDataModel.setUser_hour(storeConfigValue.getAsString("pairHour"));

            // The band's values are booked to the activity that is currently selected
            switch (currentActivity) {
                case "1":
                    aggregateHourlyDataModel.setUser_steps_walking(storeConfigValue.getAsString("steps"));
                    aggregateHourlyDataModel.setUser_calories_walking(storeConfigValue.getAsString("calory"));
                    aggregateHourlyDataModel.setUser_time_walking(storeConfigValue.getAsString("time"));
                    aggregateHourlyDataModel.setUser_dist_walking(storeConfigValue.getAsString("distance"));
                    aggregateHourlyDataModel.setUser_steps_running("0");
                    aggregateHourlyDataModel.setUser_calories_running("0");
                    aggregateHourlyDataModel.setUser_time_running("0");
                    aggregateHourlyDataModel.setUser_dist_running("0");

                    aggregateHourlyDataModel.setUser_steps_cycling("0");
                    aggregateHourlyDataModel.setUser_calories_cycling("0");
                    aggregateHourlyDataModel.setUser_time_cycling("0");
                    aggregateHourlyDataModel.setUser_dist_cycling("0");
                    break;
                case "2":
                    aggregateHourlyDataModel.setUser_steps_walking("0");
                    aggregateHourlyDataModel.setUser_calories_walking("0");
                    aggregateHourlyDataModel.setUser_time_walking("0");
                    aggregateHourlyDataModel.setUser_dist_walking("0");

                    aggregateHourlyDataModel.setUser_steps_running(storeConfigValue.getAsString("steps"));
                    aggregateHourlyDataModel.setUser_calories_running(storeConfigValue.getAsString("calory"));
                    aggregateHourlyDataModel.setUser_time_running(storeConfigValue.getAsString("time"));
                    aggregateHourlyDataModel.setUser_dist_running(storeConfigValue.getAsString("distance"));

                    aggregateHourlyDataModel.setUser_steps_cycling("0");
                    aggregateHourlyDataModel.setUser_calories_cycling("0");
                    aggregateHourlyDataModel.setUser_time_cycling("0");
                    aggregateHourlyDataModel.setUser_dist_cycling("0");
                    break;
                case "3":
                    aggregateHourlyDataModel.setUser_steps_walking("0");
                    aggregateHourlyDataModel.setUser_calories_walking("0");
                    aggregateHourlyDataModel.setUser_time_walking("0");
                    aggregateHourlyDataModel.setUser_dist_walking("0");

                    aggregateHourlyDataModel.setUser_steps_running("0");
                    aggregateHourlyDataModel.setUser_calories_running("0");
                    aggregateHourlyDataModel.setUser_time_running("0");
                    aggregateHourlyDataModel.setUser_dist_running("0");

                    aggregateHourlyDataModel.setUser_steps_cycling(storeConfigValue.getAsString("steps"));
                    aggregateHourlyDataModel.setUser_calories_cycling(storeConfigValue.getAsString("calory"));
                    aggregateHourlyDataModel.setUser_time_cycling(storeConfigValue.getAsString("time"));
                    aggregateHourlyDataModel.setUser_dist_cycling(storeConfigValue.getAsString("distance"));
                    break;
                default:
                    break;
            }
            aggregateHourlyDataModel.setSent_to_server(false);
            // This runs inside the transaction opened above. Its writes commit only when that
            // transaction is marked successful and ended.
            instance.insertAggregateHourlyData(buddy, aggregateHourlyDataModel,"insertWristBandData");
            TagLogger.error("aggregateHourlyDataModel wristBandDataResponseModel", aggregateHourlyDataModel.getUser_steps_walking() + " " + aggregateHourlyDataModel.getUser_steps_running() + " "
                    + aggregateHourlyDataModel.getUser_time_cycling() + " " + aggregateHourlyDataModel.getUser_hour() + " " + aggregateHourlyDataModel.getUser_date());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }
    /**
     * Like insertWristBandData, but it only updates the single band row. It does not check the
     * current activity or the step counts, and it writes no hourly aggregate. The send task is
     * still posted before the null checks.
     */
    public void insertWristBandDataWithTag(String buddy, WristBandDataResponseModel wristBandDataResponseModel, String newInstance) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendWristBandDataWithMethodTask(this,wristBandDataResponseModel,newInstance));
        if(buddy==null)
            return;
        if (wristBandDataResponseModel == null) {
            return;
        }

        database = instance.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues storeConfigValue = new ContentValues();
            storeConfigValue.put("uid", buddy);
            storeConfigValue.put("active", wristBandDataResponseModel.getActive());
            storeConfigValue.put("calory", wristBandDataResponseModel.getCalory());
            storeConfigValue.put("distance", wristBandDataResponseModel.getDistance());
            storeConfigValue.put("steps", wristBandDataResponseModel.getSteps());
            storeConfigValue.put("dateSave", wristBandDataResponseModel.getDateSave());
            storeConfigValue.put("hourSave", wristBandDataResponseModel.getHourSave());
            storeConfigValue.put("minuteSave", wristBandDataResponseModel.getMinuteSave());
            storeConfigValue.put("time", wristBandDataResponseModel.getTime());
            storeConfigValue.put("pairDate", wristBandDataResponseModel.getPairDate());
            storeConfigValue.put("pairHour", wristBandDataResponseModel.getPairHour());
            storeConfigValue.put("pairCalory", wristBandDataResponseModel.getPairCalory());
            storeConfigValue.put("pairSteps", wristBandDataResponseModel.getPairSteps());
            storeConfigValue.put("pairDistance", wristBandDataResponseModel.getPairDistance());
            storeConfigValue.put("timePair", wristBandDataResponseModel.getTimePair());

            try {
                String sql = "SELECT * FROM " + BAND_DATA_TABLE + " where uid=?";
                Cursor cursor = database.rawQuery(sql, new String[]{buddy});
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    database.updateWithOnConflict(BAND_DATA_TABLE,
                            storeConfigValue, "uid=?", new String[]{buddy}, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    database.insertOrThrow(BAND_DATA_TABLE, null, storeConfigValue);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }


    /**
     * Limits the band rows to those paired on today's date from AppUtils.todayDate(). The caller
     * must close the cursor.
     */
    public Cursor getPairedBandDataCursor(String id) {
        String sql = "";
        Cursor cursor = null;
        sql = "select * from " + BAND_DATA_TABLE + "  where uid= ? and pairDate = ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(AppUtils.todayDate())});
        return cursor;

    }


    /**
     * Returns an open cursor over the user's band row. The caller must close it.
     */
    public Cursor getBandDataCursor(String id) {
        String sql = "";
        Cursor cursor = null;

        sql = "select * from " + BAND_DATA_TABLE + "  where uid= ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

        return cursor;

    }

    public Cursor getBandDataCursorByUid(String uid, String type, String sync_status, String sync_action) {
        String sql = "";
        Cursor cursor = null;
        sql = "select * from " + BAND_DATA_TABLE + "  where uid= ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(uid)});
        return cursor;
    }


    public boolean deleteUserInfo(String id) {
        boolean recordDeleted=false;
        try {
            String sql = "SELECT * FROM " + USERINFO_TABLE + " where uid=?";
            database = instance.getWritableDatabase();
            database.beginTransaction();
            Cursor cursor;
            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The first delete removes every row for the uid, so later passes delete
                    // nothing. The result is true whenever at least one row existed.
                    do {
                        database.delete(USERINFO_TABLE, "uid=?", new String[]{String.valueOf(id)});
                       recordDeleted=true;
                    } while (cursor.moveToNext());
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // The cursor is closed after the transaction ends. If the query throws, it is never
            // assigned and the outer catch handles that.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception deleteUserInfo TABLE USER_INFO " + e);
        }
        return recordDeleted;
    }

    public String getUserBuddyLevel(String id) {
        String level = null;
        try {
            String sql = "SELECT * FROM " + USERINFO_TABLE + " where uid=?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            if (cursor.getCount() == 0) {
                level = null;
            } else {
                cursor.moveToFirst();
                // Every matching row is read, and the last row's level is returned. The result is
                // null when there is no row or the query fails.
                do {
                    level = cursor.getString(cursor.getColumnIndex("buddy_level"));
                    TagLogger.debug("DatabaseHelper", "doGetUserBuddyLevel " + "TABLE_USER_INFO" + "," + level);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception doGetUserBuddyLevel " + "TABLE_USER_INFO" + "," + e);
        }
        return level;
    }

}
