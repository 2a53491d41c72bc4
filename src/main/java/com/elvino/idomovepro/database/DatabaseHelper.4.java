package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccount;
import com.elvino.idomovepro.model.Others;
import com.elvino.idomovepro.model.PersonalInfo;
import java.util.ArrayList;
import java.util.List;
import unnamed.RestCallback;
import unnamed.TagLogger;

public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback {

    public static final String DATABASE_NAME = "IDoMove";

    /**
     * Every method below opens the database through this static instance, not through the object
     * it is called on. When it is unassigned, the methods with a try block catch the failure and
     * return their default, while setActiveActivityAndDevice and clearDevices let it reach the
     * caller.
     */
    private static DatabaseHelper instance;



    private static final String HEART_BEAT_AVERAGES_TABLE = "heartBeatData_averages";

    public static boolean enabled = true;

    private static int staticCount = 0;

    private SQLiteDatabase database;
    private String[] columnValues;
    private Handler handler;
    private Context context;

    private String userId;

    private boolean initialized = false;



    private SharedPreferences preferences;

    /**
     * Holds the result of the latest loadMovers call. That method returns this field, so a query
     * with no rows hands back the previous array, or null if none was ever built.
     */
    Mover[] movers;

    /**
     * Replaced with a fresh model on every loadPersonalInformation call, so callers that kept an
     * earlier result are not affected by a later load.
     */
    GetPersonalInformationModel personalInformation;

    CommonResponseModel commonResponse;

    int count = 0;



    /**
     * Public List of AggregateHourly data of class AggregateHourlyDataModel
     */
    public List<AggregateHourlyDataModel> aggregateHourlyData = new ArrayList<>();

    /**
     * List of Entries of string
     */
    List<String> entries = new ArrayList<>();

    /**
     * Loads Personal Information of User
     * @param uid User Id
     * @return  The Method returns the
     * Personal Information Data of the user which is using the application
     */
    public GetPersonalInformationModel loadPersonalInformation(String uid)
    {
        // The three sub-objects are created before the query runs. With no matching row, or after
        // an exception, the caller gets a non-null model whose fields are left unset.
        personalInformation = new GetPersonalInformationModel();
        personalInformation.setPersonalInfo(new PersonalInfo());
        personalInformation.setMyAccount(new MyAccount());
        personalInformation.setOthers(new Others());

        String query;
        try {
            // The uid is passed as a bound argument, so its text is never put into the SQL string.
            // Every query below follows the same pattern.
            query = "select * from userinfo  where uid=  ?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{uid});
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // When several rows share a uid, each pass overwrites the previous values, so the
                // last row wins. The same holds for every single-value lookup below.
                do {

                    personalInformation.getPersonalInfo().setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
                    personalInformation.getPersonalInfo().setLast_name(cursor.getString(cursor.getColumnIndex("last_name")));
                    personalInformation.getPersonalInfo().setDob(cursor.getString(cursor.getColumnIndex("dob")));
                    personalInformation.getPersonalInfo().setEid(cursor.getString(cursor.getColumnIndex("eid")));
                    personalInformation.getPersonalInfo().setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    personalInformation.getMyAccount().setBuddy_name(cursor.getString(cursor.getColumnIndex("buddy_name")));
                    personalInformation.getMyAccount().setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    personalInformation.getMyAccount().setHeight(cursor.getString(cursor.getColumnIndex("height")));
                    personalInformation.getMyAccount().setWeight(cursor.getString(cursor.getColumnIndex("weight")));
                    personalInformation.getMyAccount().setBuddy_type(cursor.getString(cursor.getColumnIndex("buddy_type")));
                    // The column name is spelled subcription_plan_id in every query here. It has
                    // to match the table exactly, or getColumnIndex returns -1 and the read fails
                    // into the catch block.
                    personalInformation.getMyAccount().setSubscription_type(cursor.getString(cursor.getColumnIndex("subcription_plan_id")));
                    personalInformation.getMyAccount().setMoves(cursor.getString(cursor.getColumnIndex("subscribed_moves")));
                    personalInformation.getOthers().setCurrent_activity(cursor.getString(cursor.getColumnIndex("activity_current")));
                    personalInformation.getOthers().setActive_mover(cursor.getString(cursor.getColumnIndex("device_active")));
                    personalInformation.getOthers().setAccount_type(cursor.getString(cursor.getColumnIndex("account_type")));

                } while (cursor.moveToNext());
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return personalInformation;
    }

    /**
     * Fetches the Current Activity of the user from the Local Database corresponding to the UID
     * @param uid  User Id
     * @return  Returns the current activity in a String format whoch is present in the Local
     * Database corresponsding to the UserId. If the activity does'nt exist then returns 0(zero)
     */
    public String getCurrentActivity(String uid)
    {
        // Defaults to "0", not null, both when no row matches and when the query throws. Callers
        // have to check for "0".
        String currentActivity = "0";
        String query;

        try {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    currentActivity = cursor.getString(cursor.getColumnIndex("activity_current"));
                } while (cursor.moveToNext());

            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return currentActivity;

    }

    /**
     * Fethes the Active Device corresponding to the User Id
     * @param uid  User Id Corresponding to which Details need to be fetched
     * @return  Active device of the User, or null if there is none
     */
    public String getActiveDevice(String uid)
    {
        // Unlike getDeviceActive, which reads the same column, this returns null rather than "0"
        // when the user has no row.
        String activeDevice = null;
        String query;

        try {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    activeDevice = cursor.getString(cursor.getColumnIndex("device_active"));
                } while (cursor.moveToNext());

            } else {
                activeDevice = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return activeDevice;
    }

    /**
     * Fetches the current activity and mover
     * @param uid  Uid Corresponding to which the data need to be fetched
     * @return  Returns the Active Device and current activity corresponding to the UID in an
     * array
     */
    public String[] getActiveDeviceAndActivity(String uid)
    {
        // Always an array of length 2: index 0 holds device_active and index 1 holds
        // activity_current. Both stay null when no row matches or the query fails.
        String[] result = new String[2];
        String query;

        try {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    result[0] = cursor.getString(cursor.getColumnIndex("device_active"));
                    result[1] = cursor.getString(cursor.getColumnIndex("activity_current"));
                } while (cursor.moveToNext());

            }
            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Sets The Active Device and current Activity of the User which is present in the device
     * locally
     * @param uid Uid of the user
     * @param activeDevice  Active Device of the user
     * @param currentActivity Current Activity of the user
     */
    public void setActiveActivityAndDevice(String uid,String activeDevice,String currentActivity)
    {

        // Opened outside any try block, so a failure to get the database propagates to the caller.
        database = instance.getWritableDatabase();

        database.beginTransaction();
        try {
            ContentValues val = new ContentValues();
            val.put("uid",uid);
            val.put("device_active",activeDevice);
            val.put("activity_current",currentActivity);

            // An exception from the update is caught here, so the transaction below is still
            // marked successful and nothing else is rolled back.
            try {
                // This is an update only. When userinfo has no row for uid, nothing is inserted
                // and the call returns normally.
                database.updateWithOnConflict("userinfo", val, "uid=?", new String[]{uid}, SQLiteDatabase.CONFLICT_IGNORE);
                TagLogger.debug("DatabaseHelper", "setUserInfoActiveActivityDeviceType Userinfo TABLE USER_INFO " + val);

            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", "setUserInfoActiveActivityDeviceType Userinfo TABLE USER_INFO " + val);

            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }

    }

    /**
     * Loads the Movers of the user
     * @param uid Uid of the user Whose mover needs to be fetched
     * @return  Array of Mover holding the type and id of each device of the user
     */
    public Mover[] loadMovers(String uid)
    {
        String query;

        try {
            query = "SELECT * FROM deviceinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});
            // The array length equals the row count, and the loop steps the cursor once per slot.
            // Each Mover gets device_type as its name and device_id as its udid.
            if (cursor.getCount() != 0) {
                movers = new Mover[cursor.getCount()];
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String type = cursor.getString(cursor.getColumnIndex("device_type"));
                    String mac = cursor.getString(cursor.getColumnIndex("device_id"));
                    movers[i] = new Mover();
                    movers[i].setName(type);
                    movers[i].setUdid(mac);


                    cursor.moveToNext();
                }
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return movers;

    }

    /**
     * Removes the Device Information from the local Db corresponding to the Device Id
     * of the user
     * @param uid Uid of the user
     * @param deviceId  Device Id Of the User
     * @param deviceType  Device Type of the user
     * @return In Success retuns true otherwise false
     */
    public boolean removeDevice(String uid,String deviceId,String deviceType)
    {
        boolean isDeleted = false;
        String query;

        try
        {
            // Reads device_active from userinfo first, so the active-device reference can be
            // cleared in the same transaction as the device rows are deleted.
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getWritableDatabase();

            // Clearing device_active and deleting the deviceinfo rows share one transaction. An
            // exception before setTransactionSuccessful rolls both back and the method returns
            // false, for example when deviceType is null and equals throws.
            database.beginTransaction();
            try
            {
                Cursor cursor = database.rawQuery(query, new String[]{uid});
                if (cursor.getCount() != 0) {

                    cursor.moveToFirst();
                    do
                    {
                        String activeMover = cursor.getString(cursor.getColumnIndex("device_active"));

                        // device_active is compared with the device type, not the device id. It is
                        // blanked to an empty string, not null, only when the removed type is the
                        // active one.
                        if(deviceType.equals(activeMover))
                        {
                            ContentValues val = new ContentValues();
                            val.put("device_active","");

                            database.update("userinfo",val,"uid=?",new String[]{uid});

                        }

                    }while (cursor.moveToNext());

                }

                cursor.close();

                // The delete matches on device id or device type and is not limited to uid. Any
                // deviceinfo row sharing either value is removed, whoever it belongs to.
                int deleted  = database.delete("deviceinfo","device_id=? or device_type=?", new String[]{deviceId, deviceType});

                // True when at least one row was deleted. Zero matches means false, even though
                // the transaction still commits any device_active change.
                if(deleted>0)
                {
                    isDeleted = true;
                }
                else
                {
                    isDeleted = false;
                }



                database.setTransactionSuccessful();

            }
            finally
            {
                database.endTransaction();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isDeleted;
    }

    /**
     * Clears All the movers of the user
     */
    public void clearDevices()
    {
        database = instance.getWritableDatabase();

        try
        {
            database.beginTransaction();
            try {
                // Deletes every deviceinfo row for all users, not only the current one. A failure
                // is caught here and the empty transaction still commits.
                database.delete("deviceinfo", null,null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            database.setTransactionSuccessful();

        }
        finally
        {
            database.endTransaction();
        }

    }

    /**
     * Returns the Current Device Active column corresponding to the uid
     * @param uid Uid of the user
     * @return Returns the current dvice
     */
    public String getDeviceActive(String uid)
    {
        // Defaults to "0", whereas getActiveDevice returns null for the same missing row. Choose
        // the method whose empty value the caller expects.
        String deviceActive = "0";
        String query;
        try {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    deviceActive = cursor.getString(cursor.getColumnIndex("device_active"));
                } while (cursor.moveToNext());

            }
            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return deviceActive;

    }

    /**
     *
     * Returns the Device Id Corressponding to the User Id
     * @param mUserId User Id of the user
     * @return  Device Id of the user from the local Database but if doesnt exists the value retuneed is null
     */
    public String getDeviceId(String mUserId)
    {
        String deviceId = null;
        String query;
        try {
            // Reads from the device_id table, not deviceinfo, which loadMovers and
            // hasDeviceIdRecord use.
            query = "SELECT * FROM device_id where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{mUserId});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                } while (cursor.moveToNext());

            } else {
                deviceId = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return deviceId;

    }

    /**
     * Returns the Fullname corressponding to the User Id
     * @param mUserId UserId of the user
     * @return Full name of the user
     */
    public String getFullName(String mUserId)
    {
        String fullName = null;
        try {
            String query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{mUserId});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    // Java string concatenation turns a null column into the text "null", so a row
                    // missing last_name yields "Ann null". null is returned only when no row
                    // exists.
                    fullName = cursor.getString(cursor.getColumnIndex("first_name")) + " " + cursor.getString(cursor.getColumnIndex("last_name"));
                } while (cursor.moveToNext());

            } else {
                fullName = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fullName;
    }

    /**
     *
     * @param uid UidOf the user
     * @return returns the subscribed moves corressponding to the uid from the local Db but if doesn't exists returns null
     */
    public String getSubscribedMoves(String uid)
    {
        String subscribedMoves = null;
        try {
            String query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    subscribedMoves = cursor.getString(cursor.getColumnIndex("subscribed_moves"));
                } while (cursor.moveToNext());

            } else {
                subscribedMoves = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return subscribedMoves;
    }

    /**
     * Returns the Total Target Corressponding to the user
     * @param uid  Uid of the user
     * @param day  Day
     * @return Total Target of the user
     */
    public String getTotalTarget(String uid,String day)
    {
        String totalTarget = "0";
        String query;
        try {
            // The day is matched as text against the date column, so it must use exactly the
            // stored format. If it does not, the "0" default is returned.
            query = "SELECT * FROM daydata where uid=? and date= ?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid, day});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    totalTarget = cursor.getString(cursor.getColumnIndex("totalTarget"));
                } while (cursor.moveToNext());

            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return totalTarget;
    }

    /**
     * Sets The Subscrobedd Moves corressponding to the User Id
     * @param uid  Uid of the user
     * @param subscribedMoves Subscribed Moves of the User
     */
    public void setSubscribedMoves(String uid,String subscribedMoves)
    {
        try
        {
            database = instance.getWritableDatabase();

            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("subscribed_moves", subscribedMoves);
                // This is an update only, so a uid with no userinfo row leaves the table
                // unchanged. Any exception, including one from opening the database, is logged and
                // swallowed.
                database.updateWithOnConflict("userinfo", cv, "uid=?", new String[]{uid}, SQLiteDatabase.CONFLICT_IGNORE);
                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Retuens the Daiily Target Set or not corressponding to the uid
     * @param uid Uid of the User
     * @return  Returns the stored daily target flag, or null if the user has no record
     */
    public String getDailyTargetSet(String uid)
    {
        // Holds the raw is_daily_target_set text as stored. No conversion to a boolean happens
        // here.
        String dailyTareget = null;
        String query;
        try
        {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    dailyTareget = cursor.getString(cursor.getColumnIndex("is_daily_target_set"));
                } while (cursor.moveToNext());

            } else {
                dailyTareget = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return dailyTareget;
    }

    /**
     * Returns the Subscription plan of the user corressponding to the uid
     * @param uid Uid Of the user
     * @return  ReturnsString of the subscription plan of the user from the local db but if doesnt exists returns the null value
     */
    public String getSubscriptionPlanId(String uid) {

        String subscriptionPlanId = null;
        String query;
        try {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();

            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    subscriptionPlanId = cursor.getString(cursor.getColumnIndex("subcription_plan_id"));
                } while (cursor.moveToNext());

            } else {
                subscriptionPlanId = null;
            }

            cursor.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return subscriptionPlanId;
    }

    /**
     *
     * @param uid Uid of the user
     * @return Returns the type of the user
     */
    public String getAccountType(String uid)
    {
        String accountType = null;
        String query;
        try
        {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{uid});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    accountType = cursor.getString(cursor.getColumnIndex("account_type"));

                } while (cursor.moveToNext());

            } else {
                accountType = null;
            }

            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return accountType;

    }

    /**
     * Checks whether the User Info table contains the data of the user or not
     * @param userId User Id of the user
     * @return boolean value whther the table conatins the data or not
     */
    public boolean hasUserInfo(String userId) {
        boolean result = false;
        try {
            database = instance.getReadableDatabase();
            // The row count comes from queryUserInfo. The readable database fetched just above is
            // not used by that call.
            Cursor cursor = instance.queryUserInfo(userId);
            if (cursor.getCount() > 0)
                result = true;
            else
                result = false;

            cursor.close();

            TagLogger.debug("DatabaseHelper", " checkUserInfo TABLE USER_INFO " + userId + result);
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception checkUserInfo TABLE USER_INFO " + e);
        }
        return result;
    }

    /**
     * This method checks whether the user's Info is noted or not
     * @param userId userId corresponding to which the check should be made
     * @return Returns true if the data is complete otherwise false
     */
    public boolean hasCompleteUserInfo(String userId) {
        boolean result = false;
        try {
            database = instance.getReadableDatabase();
            Cursor cursor = instance.queryUserInfo(userId);
            // Complete means the six profile columns are all non-null. An empty string counts as
            // present, and with several rows only the last one decides.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (cursor.getString(cursor.getColumnIndex("dob")) != null && cursor.getString(cursor.getColumnIndex("buddy_name")) != null &&
                            cursor.getString(cursor.getColumnIndex("buddy_type")) != null && cursor.getString(cursor.getColumnIndex("gender")) != null
                            && cursor.getString(cursor.getColumnIndex("height")) != null && cursor.getString(cursor.getColumnIndex("weight")) != null)
                        result = true;
                    else
                        result = false;
                } while (cursor.moveToNext());

            } else {
                result = false;
            }


            cursor.close();

            TagLogger.debug("DatabaseHelper", " checkUserInfo TABLE USER_INFO " + userId + result);

        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception checkUserInfo TABLE USER_INFO " + e);

        }
        return result;
    }

    /**
     * Checks whether the user's Subscription exists or not
     * @param userId UserId corressponding to which the subscription need to be checked
     * @return  Returns true if the subscription exists otherwise returns false
     */
    public boolean hasSubscriptionRecord(String userId) {
        boolean result = false;
        try {
            String query = "SELECT subcription_plan_id FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{userId});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // A row whose plan id is null counts as no subscription. With several rows,
                    // the last row read decides the result.
                    if (cursor.getString(cursor.getColumnIndex("subcription_plan_id")) == null)
                        result = false;
                    else
                        result = true;
                } while (cursor.moveToNext());

            } else {
                result = false;
            }


            cursor.close();

            TagLogger.debug("DatabaseHelper", " checkUserInfoSubscriptionRecordExits TABLE USER_INFO " + userId + result);

        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception checkUserInfoSubscriptionRecordExits TABLE USER_INFO " + e);

        }
        return result;
    }

    /**
     * This method checks whether the Device Information corressponding to the uid exists or not
     * @param userId  UserId corresponding to which the Device Information needs to ebe checked
     * @return  true if device is available otehrwise returns false
     */

    public boolean hasDeviceIdRecord(String userId) {
        boolean result = false;

        try {
            // Checks deviceinfo, the same table loadMovers reads, so true here means loadMovers
            // will find at least one row with a non-null device_id.
            String query = "SELECT device_id FROM deviceinfo where uid=?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{userId});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (cursor.getString(cursor.getColumnIndex("device_id")) == null)
                        result = false;
                    else
                        result = true;
                } while (cursor.moveToNext());

            } else {
                result = false;
            }


            cursor.close();

            TagLogger.debug("DatabaseHelper", " checkUserInfoDeviceIdRecordExits TABLE_DEVICE_INFO " + userId + result);

        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception checkUserInfoDeviceIdRecordExits TABLE_DEVICE_INFO " + e);

        }
        return result;
    }

}
