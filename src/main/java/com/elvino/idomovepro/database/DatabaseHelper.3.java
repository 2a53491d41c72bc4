package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import unnamed.RestCallback;
import unnamed.TagLogger;

/**
 * SQLite access for user, device and sensor tables. Every method goes through the static instance
 * rather than this, so instance must be set before any call. Each write runs in its own
 * transaction; most catch and log failures inside it and still mark it successful, so writes made
 * before a failure are committed.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {
    public static boolean enabled = true;
    private static DatabaseHelper instance;
    /**
     * Last handle obtained from the helper; nearly every method reassigns it before use.
     */
    private SQLiteDatabase database;
    private boolean initialized = false;
    List<String> entries = new ArrayList<>();
    /**
     * Lazily filled from R.array.adapter_devices on the first saveUserProfile call and reused
     * after that.
     */
    private String[] columnValues;
    private SharedPreferences preferences;
    private Context context;
    CommonResponseModel commonResponse;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only exact version pairs are matched, and there is no chaining between branches. A jump
        // such as 5 to 7 matches nothing below and falls through to the drop-and-recreate path.
        if (oldVersion == 6 && newVersion == 7) {
            db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
        }
        else if (oldVersion == 5 && newVersion == 6) {
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min`);");
        }
        else if (oldVersion == 4 && newVersion >= 5) {
            db.execSQL("ALTER TABLE heartBeatData ADD COLUMN rounded_10min INTEGER ;");
            db.execSQL("ALTER TABLE heartBeatData ADD COLUMN average_calculated INTEGER ;");

            db.execSQL("CREATE TABLE heartBeatData_averages(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,dateSave TEXT,hourSave INTEGER,rounded_10min INTEGER,average_calculated INTEGER)");

            db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min`);");

            db.execSQL("CREATE INDEX IF NOT EXISTS average_calculatedIndex ON `heartBeatData` (`average_calculated`);");

            db.execSQL("CREATE INDEX IF NOT EXISTS uid_heartBeatDataIndex ON `heartBeatData` (`uid` );");

            db.execSQL("CREATE INDEX IF NOT EXISTS uid_dayDataIndex ON `daydata` (`uid` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_dayDataIndex ON `daydata` (`date` );");


            // Allows one average row per uid, day, hour and 10-minute slot; a second insert for
            // the same slot violates this index.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS heartBeatData_averagesIndex ON heartBeatData_averages (uid, dateSave, hourSave, rounded_10min);");
        }

        else if (oldVersion > 2 && (newVersion == 5 || newVersion == 6)) {
            db.execSQL("CREATE TABLE heartBeatData(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,dateYear INTEGER,dateMonth INTEGER,dateDay INTEGER,dateSave TEXT,hourSave INTEGER,minuteSave INTEGER,SecondSave INTEGER,dateTime TEXT,HeartsensorIdentifier INTEGER,rounded_10min INTEGER,average_calculated INTEGER,HeartBeatSave INTEGER)");

            db.execSQL("CREATE TABLE heartBeatData_averages(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,dateSave TEXT,hourSave INTEGER,rounded_10min INTEGER,average_calculated INTEGER)");

            db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min`);");
            db.execSQL("CREATE INDEX IF NOT EXISTS average_calculatedIndex ON heartBeatData (average_calculated);");
            db.execSQL("CREATE INDEX IF NOT EXISTS uid_heartBeatDataIndex ON heartBeatData (uid);");
            db.execSQL("CREATE INDEX IF NOT EXISTS uid_dayDataIndex ON daydata (uid );");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_dayDataIndex ON daydata (date );");

            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS heartBeatData_averagesIndex ON heartBeatData_averages (uid, dateSave, hourSave, rounded_10min);");
        }else {
            try {
                db.execSQL("DROP TABLE IF EXISTS countries");
                db.execSQL("DROP TABLE IF EXISTS userinfo");
                db.execSQL("DROP TABLE IF EXISTS realtimedata");
                db.execSQL("DROP TABLE IF EXISTS hourlydata");
                db.execSQL("DROP TABLE IF EXISTS deviceinfo");
                db.execSQL("DROP TABLE IF EXISTS banddata");
                db.execSQL("DROP TABLE IF EXISTS daydata");
                db.execSQL("DROP TABLE IF EXISTS alarms");
                db.execSQL("DROP TABLE IF EXISTS heartBeatData");
                TagLogger.debug("DatabaseHelper", "onUpgrade Database");
            } catch (final SQLException e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", "SQLException onUpgrade TABLE USER_INFO" + e);
            }
            this.onCreate(db);
        }
    }

    /***
     * Clear data from database
     */
    public void clearDatabase() {


        database = instance.getWritableDatabase();

        try {
            database.beginTransaction();

            try {

                database.delete("userinfo", null, null);
                database.delete("realtimedata", null, null);
                database.delete("hourlydata", null, null);
                database.delete("deviceinfo", null, null);
                database.delete("banddata", null, null);
                database.delete("daydata", null, null);
                database.delete("alarms", null, null);
                database.delete("heartBeatData", null, null);
                TagLogger.debug("DatabaseHelper", "clearDatabase ");

            } catch (final SQLException e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", "SQLException clearDatabase" + e);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

        }

    }






    /**
     * Open Writable DB
     *
     * @return the shared helper instance
     */
    public DatabaseHelper openWritable() {
        database = instance.getWritableDatabase();
        return instance;
    }

    /**
     * Keeps the shared database open; nothing is closed here.
     */
    @Override
    public void close() {
        if (database != null && database.isOpen()) {

        }
    }

    /***
     * Insert values in user Table
     * @param uid
     * @param firstname
     * @param lastname
     * @param phoneNumber
     * @param eID
     */
    public void insertUserInfo(String uid, String firstname, String lastname, String phoneNumber, String eID) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                values.put("uid", uid);
                values.put("first_name", firstname);
                values.put("last_name", lastname);
                values.put("phone", phoneNumber);
                values.put("eid", eID);

                try {
                    database.insertOrThrow("userinfo", null, values);
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + values);


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * update user table values from personal info
     * @param uid
     * @param dob
     * @param buddyName
     * @param gender
     * @param height
     * @param weight
     * @param skinName
     */
    public void updateUserInfo(String uid, String dob, String buddyName, String gender, String height, String weight, String skinName) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                values.put("dob", dob);
                values.put("buddy_name", buddyName);
                values.put("gender", gender);
                values.put("height", height);
                values.put("weight", weight);
                values.put("buddy_type", skinName);


                try {
                    // With CONFLICT_IGNORE a constraint conflict skips the change instead of
                    // throwing.
                    database.updateWithOnConflict("userinfo",
                            values, "uid=?",
                            new String[]{String.valueOf(uid)}, SQLiteDatabase.CONFLICT_IGNORE);
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + values);


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    //updates the daily target flag of the user


    public void updateDailyTargetSet(String uid, boolean isTargetSet) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                // The boolean is bound as 1 or 0 in SQLite.
                values.put("is_daily_target_set", isTargetSet);

                try {
                    database.updateWithOnConflict("userinfo",
                            values, "uid=?",
                            new String[]{String.valueOf(uid)}, SQLiteDatabase.CONFLICT_IGNORE);
                    TagLogger.debug("DatabaseHelper", "updateWithOnConflict Userinfo TABLE USER_INFO" + values);


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception updateWithOnConflict Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * update subscription plan id
     * @param uid
     * @param plan_id
     */
    public void updateSubscriptionPlan(String uid, String plan_id) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                values.put("subcription_plan_id", plan_id);

                try {
                    database.updateWithOnConflict("userinfo",
                            values, "uid=?",
                            new String[]{String.valueOf(uid)}, SQLiteDatabase.CONFLICT_IGNORE);
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + values);


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Set active Mover
     * @param uid
     * @param active_movers
     * @param udid
     * @param currentActivity
     */
    public void updateActiveDevice(String uid, String active_movers, String udid, String currentActivity) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                values.put("activity_current", currentActivity);
                values.put("device_active", active_movers);

                ContentValues values1 = new ContentValues();
                values1.put("uid", uid);
                values1.put("device_id", udid);
                values1.put("device_type", active_movers);
                try {

                    // Affects no row if the user row does not exist yet.
                    database.update("userinfo", values, "uid=?", new String[]{String.valueOf(uid)});
                    String query = "SELECT * FROM deviceinfo where uid=? and device_type=?";
                    // The cursor must be closed on every path; an exception before the close below
                    // leaves it open.
                    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(active_movers)});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            String device_type = cursor.getString(cursor.getColumnIndex("device_type"));
                            if (device_type.equalsIgnoreCase(active_movers)) {
                                if (udid != null)
                                    database.update("deviceinfo", values1, "uid=? and device_type=?", new String[]{String.valueOf(uid), String.valueOf(active_movers)});
                            }
                        } while (cursor.moveToNext());
                    } else {
                        database.insertOrThrow("deviceinfo", null, values1);
                    }
                    cursor.close();

                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + values);


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Stores the skin preference and saves user and device info in the DB
     * @param uid
     * @param getPersonalInformationModel
     */
    public void saveUserProfile(String uid, GetPersonalInformationModel getPersonalInformationModel) {
        // Writes the skin to preferences first, then upserts the user row and one deviceinfo row
        // per mover. context and preferences must be set, and getMover() must be non-null here.
        if (columnValues == null)
            columnValues = context.getResources().getStringArray(R.array.adapter_devices);

        // indexOf compares with equals, so the match is case-sensitive. A missing or unknown buddy
        // type gives -1 and takes the fallback branch.
        int skinIndex = Arrays.asList(columnValues).indexOf(getPersonalInformationModel.getMyAccount().getBuddy_type());

        if (skinIndex >= 0) {
            preferences.edit().putString("skin_index", String.valueOf(skinIndex)).apply();
            preferences.edit().putString("skin", getPersonalInformationModel.getMyAccount().getBuddy_type()).apply();
        } else {
            // Falls back to entry 2, so adapter_devices needs at least three entries or this
            // throws.
            preferences.edit().putString("skin_index", "2").apply();
            preferences.edit().putString("skin", columnValues[2]).apply();
        }

        try {
            // database must already be non-null. Otherwise the outer handler catches the exception
            // and nothing reaches the DB, even though the preferences above are already saved.
            database.close();
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                values.put("uid", uid);
                values.put("first_name", getPersonalInformationModel.getPersonalInfo().getFirst_name());
                values.put("last_name", getPersonalInformationModel.getPersonalInfo().getLast_name());
                values.put("dob", getPersonalInformationModel.getPersonalInfo().getDob());
                values.put("phone", getPersonalInformationModel.getPersonalInfo().getPhone());
                values.put("eid", getPersonalInformationModel.getPersonalInfo().getEid());
                values.put("buddy_name", getPersonalInformationModel.getMyAccount().getBuddy_name());
                values.put("gender", getPersonalInformationModel.getMyAccount().getGender());
                values.put("height", getPersonalInformationModel.getMyAccount().getHeight());
                values.put("weight", getPersonalInformationModel.getMyAccount().getWeight());
                values.put("buddy_type", getPersonalInformationModel.getMyAccount().getBuddy_type());
                values.put("subscribed_moves", getPersonalInformationModel.getMyAccount().getMoves());
                values.put("subcription_plan_id", getPersonalInformationModel.getMyAccount().getSubscription_type());
                values.put("activity_current", getPersonalInformationModel.getOthers().getCurrent_activity());
                values.put("device_active", getPersonalInformationModel.getOthers().getActive_mover());
                values.put("account_type", getPersonalInformationModel.getOthers().getAccount_type());

                ContentValues[] values1 = new ContentValues[getPersonalInformationModel.getMover().length];

                for (int i = 0; i < getPersonalInformationModel.getMover().length; i++) {
                    values1[i] = new ContentValues();
                    values1[i].put("uid", uid);
                    values1[i].put("device_id", getPersonalInformationModel.getMover()[i].getUdid());
                    values1[i].put("device_type", getPersonalInformationModel.getMover()[i].getName());
                }

                try {

                    // Upsert by uid: an existing row is updated, and replaceOrThrow inserts it
                    // when none exists.
                    String query = "SELECT * FROM userinfo where uid=?";

                    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
                    String[] user = new String[cursor.getCount()];
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            user[i] = cursor.getString(cursor.getColumnIndex("uid"));
                            if (user[i].equalsIgnoreCase(values.getAsString("uid"))) {
                                database.update("userinfo", values, "uid=?", new String[]{String.valueOf(values.getAsString("uid"))});
                            } else {
                                database.replaceOrThrow("userinfo", null, values);
                            }
                        }
                    } else {
                        database.replaceOrThrow("userinfo", null, values);
                    }

                    cursor.close();
                    TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE USER_INFO" + values);
                    // One lookup per mover keyed on (uid, device type). Stored devices that are
                    // absent from the list are kept, not deleted.
                    for (int j = 0; j < values1.length; j++) {
                        String query1 = "SELECT * FROM deviceinfo where uid=? and device_type= ?";
                        Cursor mCursor = database.rawQuery(query1, new String[]{String.valueOf(uid), String.valueOf(values1[j].getAsString("device_type"))});
                        if (mCursor.getCount() != 0) {
                            mCursor.moveToFirst();
                            database.update("deviceinfo", values1[j], "uid=? and device_type=?", new String[]{String.valueOf(uid), String.valueOf(values1[j].getAsString("device_type"))});
                        } else {
                            database.replaceOrThrow("deviceinfo", null, values1[j]);
                        }
                        TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE DEVICE_INFO" + values1[j]);
                        mCursor.close();
                    }


                } catch (final Exception e) {
                    e.printStackTrace();
                    TagLogger.debug("DatabaseHelper", "Exception Userinfo TABLE DEVICE_INFO" + values1);
                    TagLogger.debug("DatabaseHelper", "Exception insert Userinfo TABLE USER_INFO" + e);
                }


                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Updates the user row and the user's devices from the personal info model
     * @param uid
     * @param getPersonalInformationModel
     */
    public void updateUserProfile(String uid, GetPersonalInformationModel getPersonalInformationModel) {
        database = instance.getWritableDatabase();

        database.beginTransaction();

        try {
            ContentValues values = new ContentValues();

            values.put("first_name", getPersonalInformationModel.getPersonalInfo().getFirst_name());
            values.put("last_name", getPersonalInformationModel.getPersonalInfo().getLast_name());
            values.put("dob", getPersonalInformationModel.getPersonalInfo().getDob());
            values.put("phone", getPersonalInformationModel.getPersonalInfo().getPhone());
            values.put("eid", getPersonalInformationModel.getPersonalInfo().getEid());
            values.put("buddy_name", getPersonalInformationModel.getMyAccount().getBuddy_name());
            values.put("gender", getPersonalInformationModel.getMyAccount().getGender());
            values.put("height", getPersonalInformationModel.getMyAccount().getHeight());
            values.put("weight", getPersonalInformationModel.getMyAccount().getWeight());
            values.put("buddy_type", getPersonalInformationModel.getMyAccount().getBuddy_type());
            values.put("subscribed_moves", getPersonalInformationModel.getMyAccount().getMoves());
            values.put("subcription_plan_id", getPersonalInformationModel.getMyAccount().getSubscription_type());
            values.put("activity_current", getPersonalInformationModel.getOthers().getCurrent_activity());
            values.put("account_type", getPersonalInformationModel.getOthers().getAccount_type());
            values.put("device_active", getPersonalInformationModel.getOthers().getActive_mover());

            ContentValues[] values1;
            // A null mover list skips all deviceinfo writes and leaves only the user row update.
            if (getPersonalInformationModel.getMover() != null) {
                values1 = new ContentValues[getPersonalInformationModel.getMover().length];

                for (int i = 0; i < getPersonalInformationModel.getMover().length; i++) {
                    values1[i] = new ContentValues();
                    values1[i].put("uid", uid);
                    values1[i].put("device_id", getPersonalInformationModel.getMover()[i].getUdid());
                    values1[i].put("device_type", getPersonalInformationModel.getMover()[i].getName());
                }
            } else {
                values1 = null;
            }

            try {
                database.update("userinfo", values, "uid=?", new String[]{String.valueOf(uid)});
                if (getPersonalInformationModel.getMover() != null) {
                    for (int j = 0; j < values1.length; j++) {
                        // Re-queries all of the user's devices for each mover. With no stored
                        // devices the mover is inserted by replaceOrThrow.
                        String query = "SELECT * FROM deviceinfo where uid=?";
                        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
                        String[] deviceTypes = new String[cursor.getCount()];
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                deviceTypes[i] = cursor.getString(cursor.getColumnIndex("device_type"));
                                if (deviceTypes[i].equalsIgnoreCase(values1[j].getAsString("device_type"))) {
                                    database.update("deviceinfo", values1[j], "uid=? and device_type=?", new String[]{String.valueOf(uid), String.valueOf(values1[j].getAsString("device_type"))});
                                } else {
                                    database.replaceOrThrow("deviceinfo", null, values1[j]);
                                }
                            }
                        } else {
                            database.replaceOrThrow("deviceinfo", null, values1[j]);
                        }
                        TagLogger.debug("DatabaseHelper", "insert Userinfo TABLE DEVICE_INFO" + values1[j]);
                        cursor.close();
                    }
                }
                TagLogger.debug("DatabaseHelper", "update Userinfo TABLE USER_INFO " + values);
            } catch (final Exception e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", " Exception update Userinfo TABLE USER_INFO " + e);
                TagLogger.debug("DatabaseHelper", " Exception update Userinfo TABLE DEVICE_INFO " + e);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * To get all data from user table
     *
     * @param uid
     * @return cursor over the user's rows
     */
    public Cursor queryUserInfo(String uid) {

        database = instance.getReadableDatabase();

        Cursor queryUserInfo = database.rawQuery(
                "select * from userinfo  where uid=  ?"
                , new String[]{String.valueOf(uid)});

        return queryUserInfo;

    }

}
