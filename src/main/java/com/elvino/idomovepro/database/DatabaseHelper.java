/*
 * Keeps the app's local SQLite data: user profile, paired devices, hourly and daily activity
 * totals, band readings, heart-rate samples with ten-minute averages, alarms, sleep-tracker counts
 * and a country table. Methods act through the static instance from getInstance and reassign the
 * shared database field before use, so getInstance must have run first. Band and server data enter
 * through insertWristBandData, insertAggregateHourlyData, saveAggregateHourly and
 * saveActivityStatus, which merge into hourlydata, reconcile it with the band's step count and
 * roll the hours into daydata. Unsent hourly rows are uploaded one per reply, and each reply
 * reaches onFailure.
 */
package com.elvino.idomovepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.alarms.SleepTrackerData;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.DisplayUserDataResponseModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccount;
import com.elvino.idomovepro.model.Others;
import com.elvino.idomovepro.model.PersonalInfo;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import unnamed.AppUtils;
import unnamed.AlarmSet;
import unnamed.FlagStore;
import unnamed.RestCallback;
import unnamed.SendActivityStatusDataTask;
import unnamed.SendAggregateHourlyDataTask;
import unnamed.SendAggregateHourlyDataWithMethodTask;
import unnamed.SendContentValuesTask;
import unnamed.SendFirstHourlyDataTask;
import unnamed.SendHourlyDataToServerTask;
import unnamed.SendWristBandDataTask;
import unnamed.SendWristBandDataWithMethodTask;
import unnamed.TagLogger;

public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback

{

	/**
	 * Version handed to SQLiteOpenHelper. When the stored file has a lower version, the framework
	 * calls onUpgrade with both numbers. The branches there are written for old versions 3 to 6
	 * reaching 7; any other pair falls through to dropping every table and calling onCreate, which
	 * loses all local data.
	 */
	private static final int DATABASE_VERSION = 7;

	// Database Name

	public static final String DATABASE_NAME = "IDoMove";

	// Table Names

	private static final String USERINFO_TABLE = "userinfo";

	/**
	 * One row per user and device type. updateActiveDevice, saveUserProfile and updateUserProfile
	 * look rows up by uid plus device_type to decide between update and insert, so that pair acts
	 * as the key even though the schema does not enforce it.
	 */
	private static final String DEVICEINFO_TABLE = "deviceinfo";

	/**
	 * Created by onCreate and emptied by clearDatabase. Its column names (steps, calories, time,
	 * date, hour, distance) are the same strings that the band and hourly constants use.
	 */
	private static final String REALTIME_DATA_TABLE = "realtimedata";

	/**
	 * Holds one row per uid and date. insertAggregateHourlyData rebuilds it from the sum of that
	 * date's hourlydata rows, and saveDayData writes it directly.
	 */
	private static final String DAY_DATA_TABLE = "daydata";

	/**
	 * Keeps the latest band reading per uid. Both wrist-band insert methods update the existing
	 * row for the uid instead of adding a second one, so only the first reading for a user ever
	 * inserts.
	 */
	private static final String BAND_DATA_TABLE = "banddata";

	/**
	 * Raw heart-rate samples. saveHeartBeat inserts each sample, trims the user's samples older
	 * than thirty days, and then tags rows with rounded_10min and average_calculated as they are
	 * folded into the averages table.
	 */
	private static final String HEART_BEAT_DATA_TABLE = "heartBeatData";

	/**
	 * One row per uid, dateSave, hourSave and ten-minute bucket. The unique index created in
	 * onCreate and onUpgrade rejects a second insert for the same four values, which is why
	 * saveAverage checks for an existing row first.
	 */
	private static final String HEART_BEAT_AVERAGES_TABLE = "heartBeatData_averages";

	/**
	 * One row per uid, date and two-digit hour. It holds walking, running and cycling steps,
	 * calories, time and distance as text, plus sleep_tracker and the sent_to_server flag that the
	 * upload chain reads and writes.
	 */
	private static final String HOURLY_DATA_TABLE = "hourlydata";

	/**
	 * saveAlarms always leaves exactly eight rows here, after first deleting every alarm row in
	 * the table.
	 */
	private static final String ALARMS_TABLE = "alarms";

	// common columns

	private static final String ID_COLUMN = "id";

	// userinfo Table - column names

	private static final String UID_COLUMN = "uid";

	private static final String FIRST_NAME_COLUMN = "first_name";

	private static final String LAST_NAME_COLUMN = "last_name";

	private static final String DOB_COLUMN = "dob";

	private static final String PHONE_COLUMN = "phone";

	private static final String EID_COLUMN = "eid";

	private static final String BUDDY_NAME_COLUMN = "buddy_name";

	private static final String GENDER_COLUMN = "gender";

	private static final String HEIGHT_COLUMN = "height";

	private static final String WEIGHT_COLUMN = "weight";

	private static final String BUDDY_TYPE_COLUMN = "buddy_type";

	private static final String BUDDY_LEVEL_COLUMN = "buddy_level";
	/**
	 * Mixed-case column names. SQLite compares identifiers without regard to case, so buddy_skin
	 * would reach the same column; updateBuddyInfoHourData writes both columns together with
	 * buddy_level.
	 */
	private static final String BUDDY_SKIN_COLUMN = "buddy_SKIN";
	private static final String BUDDY_ANIM_COLUMN = "buddy_ANIM";
	/**
	 * The column is spelled subcription_plan_id in the schema and in every query literal in this
	 * class. A rename has to touch all of them and needs an ALTER step in onUpgrade.
	 */
	private static final String SUBSCRIPTION_PLAN_ID_COLUMN = "subcription_plan_id";

	private static final String SUBSCRIBED_MOVES_COLUMN = "subscribed_moves";

	/**
	 * updateDailyTargetSet fills this from a Java boolean, which ContentValues binds as 1 or 0.
	 * The column's TEXT affinity stores that as '1' or '0', and getDailyTargetSet returns the
	 * string unchanged.
	 */
	private static final String DAILY_TARGET_SET_COLUMN = "is_daily_target_set";

	private static final String ACCOUNT_TYPE_COLUMN = "account_type";

    // deviceinfo Table - column names

    private static final String DEVICE_ID_COLUMN = "device_id";

    /**
     * In deviceinfo this holds the mover type that userinfo.device_active refers to. removeDevice
     * clears device_active when the removed type equals it.
     */
    private static final String DEVICE_TYPE_COLUMN = "device_type";

    // realtimefitnessdata Table - column names

    private static final String ACTIVITY_CURRENT_COLUMN = "activity_current";

    private static final String DEVICE_ACTIVE_COLUMN = "device_active";

    /**
     * Same string as REALTIME_STEPS_COLUMN, so banddata, realtimedata and either constant all
     * refer to the same steps column name.
     */
    private static final String STEPS_COLUMN = "steps";

    private static final String PAIR_CALORY_COLUMN = "pairCalory";

    private static final String PAIR_DISTANCE_COLUMN = "pairDistance";

    private static final String TIME_PAIR_COLUMN = "timePair";

    // hourly Table - column names

    private static final String STEPS_WALKING_COLUMN = "steps_walking";

    private static final String STEPS_RUNNING_COLUMN = "steps_running";

    private static final String STEPS_CYCLING_COLUMN = "steps_cycling";

    private static final String CALORIES_WALKING_COLUMN = "calories_walking";

    private static final String CALORIES_RUNNING_COLUMN = "calories_running";

    private static final String CALORIES_CYCLING_COLUMN = "calories_cycling";

    private static final String TIME_WALKING_COLUMN = "time_walking";

    private static final String TIME_RUNNING_COLUMN = "time_running";

    private static final String TIME_CYCLING_COLUMN = "time_cycling";

    private static final String DIST_WALKING_COLUMN = "dist_walking";

    private static final String DIST_RUNNING_COLUMN = "dist_running";

    private static final String DIST_CYCLING_COLUMN = "dist_cycling";

    /**
     * daydata's target. insertAggregateHourlyData copies userinfo.subscribed_moves into it each
     * time it rebuilds the day row, saveDayData copies the model's target, and getTotalTarget
     * reads it back.
     */
    private static final String TOTAL_TARGET_COLUMN = "totalTarget";

    /**
     * Written from Java booleans, so rows hold '1' or '0' in this TEXT column. The selection
     * queries also accept the words 'true' and 'false'. hasUnsentHourlyData and
     * loadUnsentHourlyData look for 'false' or '0'.
     */
    private static final String SENT_TO_SERVER_COLUMN = "sent_to_server";

    /**
     * Added to hourlydata at schema version 7. Each onUpgrade branch that starts below version 7
     * adds it with ALTER TABLE.
     */
    private static final String SLEEP_TRACKER_COLUMN = "sleep_tracker";

    // alarm Table - column names

    private static final String ALARM_ID_COLUMN = "alarmid";

    private static final String ALARM_TYPE_COLUMN = "alarm_type";

    private static final String ALARM_NAME_COLUMN = "alarm_name";

    private static final String STATUS_COLUMN = "status";

    /**
     * Same string as HOUR_COLUMN. Only the alarms table uses it through this name.
     */
    private static final String ALARM_HOUR_COLUMN = "hour";

    private static final String ALARM_MIN_COLUMN = "min";

    private static final String SUN_COLUMN = "sun";

    private static final String MON_COLUMN = "mon";

    private static final String REALTIME_CALORIES_COLUMN = "calories";
    private static final String REALTIME_TIME_COLUMN = "time";
    private static final String REALTIME_DATE_COLUMN = "date";
    /**
     * Same text as REALTIME_DATE_COLUMN. The hourly and day merging in insertAggregateHourlyData
     * uses this constant.
     */
    private final static String DATE_COLUMN = "date";
    /**
     * Same column name as STEPS_RUNNING_COLUMN. insertAggregateHourlyData reads and writes running
     * steps through this spelling.
     */
    private final static String STEP_RUNNING_COLUMN = "steps_running";
    /**
     * Holds hour text. insertAggregateHourlyData, saveActivityStatus's current-hour check and the
     * sleep methods pad single digits to two, for example 7 becomes "07", because every lookup
     * compares hours as strings.
     */
    private static final String HOUR_COLUMN = "hour";
    private static final String REALTIME_DISTANCE_COLUMN = "distance";
    private static final String START_COUNT_COLUMN = "start_count";


	// band data table columns

	private static final String BAND_ACTIVE_COLUMN = "active";
	private static final String BAND_CALORY_COLUMN = "calory";
    private static final String REALTIME_STEPS_COLUMN = "steps";
	private static final String BAND_DISTANCE_COLUMN = "distance";


	// daily heart beat values table

	private static final String  DATE_DAY_COLUMN = "dateDay";
	/**
	 * dateMonth and dateYear are INTEGER columns, together with dateDay. This lets the thirty-day
	 * cleanup in saveHeartBeat compare year, month and day numerically instead of as text.
	 */
	private static final String DATE_MONTH_COLUMN ="dateMonth";
	private static final String DATE_YEAR_COLUMN = "dateYear";

	private static final String DATE_SAVE_COLUMN = "dateSave";
	private static final String HOUR_SAVE_COLUMN = "hourSave";
	private static final String MINUTE_SAVE_COLUMN = "minuteSave";
	private static final String SECOND_SAVE_COLUMN = "SecondSave";

	/**
	 * The beat value itself. calculateAverages averages it for each dateSave, hourSave and
	 * ten-minute bucket.
	 */
	private static final String HEART_BEAT_SAVE_COLUMN = "HeartBeatSave";
	private static final String HEARTSENSOR_IDENTIFIER_COLUMN = "HeartsensorIdentifier";

	// additional columns
	private static final String TIME_COLUMN = "time";
	private static final String DATE_TIME_COLUMN = "dateTime";
	/**
	 * Minute rounded down to its ten-minute bucket (0, 10, 20, 30, 40 or 50) by
	 * roundHeartBeatMinutes. NULL marks a sample that has not been bucketed yet.
	 */
	private static final String ROUNDED_10MIN_COLUMN = "rounded_10min";
	/**
	 * In heartBeatData this is NULL until the sample's bucket has been averaged and 1 afterwards.
	 * In heartBeatData_averages the same column name holds the averaged beat value itself.
	 */
	private static final String AVERAGE_CALCULATED_COLUMN = "average_calculated";

	// band data pair columns
	private static final String PAIR_DATE_COLUMN  = "pairDate";
	/**
	 * insertWristBandData uses pairDate and pairHour as the date and hour of the hourly row it
	 * feeds, not dateSave and hourSave.
	 */
	private static final String PAIR_HOUR_COLUMN = "pairHour";
	private static final String PAIR_STEPS_COLUMN = "pairSteps";


	/**
	 * Each weekday column holds one entry of AlarmSet.getDayFlags()[index]: position 0 maps to
	 * sun, 1 to mon, and so on through 6 to sat.
	 */
	private static final String TUE_COLUMN = "tue";

	private static final String WED_COLUMN = "wed";
	private static final String THU_COLUMN = "thu";
	private static final String FRI_COLUMN = "fri";
	private static final String SAT_COLUMN = "sat";

	private static final String SLEEP_START_TIME_COLUMN = "sleep_start_time";
	private static final String SLEEP_END_TIME_COLUMN = "sleep_end_time";

    // create table statements

    private static final String CREATE_USERINFO_TABLE = "CREATE TABLE "

            + USERINFO_TABLE  + "("

            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + FIRST_NAME_COLUMN + " TEXT" + ","
            + LAST_NAME_COLUMN + " TEXT" + ","
            + DOB_COLUMN + " TEXT" + ","
            + PHONE_COLUMN + " TEXT" + ","
            + EID_COLUMN + " TEXT" + ","
            + BUDDY_NAME_COLUMN + " TEXT" + ","
            + GENDER_COLUMN + " TEXT" + ","
            + HEIGHT_COLUMN + " TEXT" + ","
            + WEIGHT_COLUMN + " TEXT" + ","
            + BUDDY_TYPE_COLUMN + " TEXT" + ","
            + BUDDY_LEVEL_COLUMN + " TEXT" + ","
            + BUDDY_SKIN_COLUMN + " TEXT" + ","
            + BUDDY_ANIM_COLUMN + " TEXT" + ","
            + ACCOUNT_TYPE_COLUMN + " TEXT" + ","
            + SUBSCRIPTION_PLAN_ID_COLUMN + " TEXT" + ","
            + SUBSCRIBED_MOVES_COLUMN + " TEXT" + ","
            + DAILY_TARGET_SET_COLUMN + " TEXT" + ","
            + ACTIVITY_CURRENT_COLUMN + " TEXT" + ","
            + DEVICE_ACTIVE_COLUMN + " TEXT"

            + ")";

    /**
     * These CREATE constants mirror the schema, but onCreate builds its tables from its own
     * literal strings. A column change must therefore be made in onCreate, in the matching
     * constant and in an onUpgrade branch together.
     */
    private static final String CREATE_REALTIME_DATA_TABLE = "CREATE TABLE "
            + REALTIME_DATA_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + DEVICE_TYPE_COLUMN + " TEXT" + ","
            + ACTIVITY_CURRENT_COLUMN + " TEXT" + ","
            + REALTIME_STEPS_COLUMN + " TEXT" + ","
            + REALTIME_CALORIES_COLUMN + " TEXT" + ","
            + REALTIME_TIME_COLUMN + " TEXT" + ","
            + REALTIME_DATE_COLUMN + " TEXT" + ","
            + HOUR_COLUMN + " TEXT" + ","
            + REALTIME_DISTANCE_COLUMN + " TEXT" + ","
            + START_COUNT_COLUMN + " TEXT"
            + ")";





    private static final String CREATE_DEVICEINFO_TABLE = "CREATE TABLE "

            + DEVICEINFO_TABLE  + "("

            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + DEVICE_ID_COLUMN + " TEXT" + ","
            + DEVICE_TYPE_COLUMN + " TEXT"

            + ")";

    private static final String CREATE_BAND_DATA_TABLE = "CREATE TABLE "
            + BAND_DATA_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + BAND_ACTIVE_COLUMN + " TEXT" + ","
            + BAND_CALORY_COLUMN + " TEXT" + ","
            + REALTIME_STEPS_COLUMN + " TEXT" + ","
            + DATE_SAVE_COLUMN + " TEXT" + ","
            + BAND_DISTANCE_COLUMN + " TEXT" + ","
            + HOUR_SAVE_COLUMN + " TEXT" + ","
            + MINUTE_SAVE_COLUMN + " TEXT" + ","
            + TIME_COLUMN + " TEXT" + ","
            + PAIR_DATE_COLUMN + " TEXT" + ","
            + PAIR_HOUR_COLUMN + " TEXT" + ","
            + PAIR_STEPS_COLUMN + " TEXT" + ","
            + PAIR_CALORY_COLUMN + " TEXT" + ","
            + TIME_PAIR_COLUMN + " TEXT" + ","
            + PAIR_DISTANCE_COLUMN + " TEXT"

            + ")";

	/**
	 * The date parts are INTEGER while dateSave stays TEXT. The cleanup compares the integer
	 * parts, and the averaging queries group on dateSave.
	 */
	private static final String CREATE_HEART_BEAT_DATA_TABLE = "CREATE TABLE "
			+ HEART_BEAT_DATA_TABLE + "("
			+ ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
			+ UID_COLUMN + " TEXT" + ","
			+ DATE_YEAR_COLUMN + " INTEGER" + ","
			+ DATE_MONTH_COLUMN + " INTEGER" + ","
			+ DATE_DAY_COLUMN + " INTEGER" + ","
			+ DATE_SAVE_COLUMN + " TEXT" + ","
			+ HOUR_SAVE_COLUMN + " INTEGER" + ","
			+ MINUTE_SAVE_COLUMN + " INTEGER" + ","
			+ SECOND_SAVE_COLUMN + " INTEGER" + ","
			+ DATE_TIME_COLUMN + " TEXT" + ","
			+ HEARTSENSOR_IDENTIFIER_COLUMN + " INTEGER" + ","
			+ ROUNDED_10MIN_COLUMN + " INTEGER" + ","
			+ AVERAGE_CALCULATED_COLUMN + " INTEGER" + ","
			+ HEART_BEAT_SAVE_COLUMN + " INTEGER"
			+ ")";


	// create table for averages
	private static final String CREATE_HEART_BEAT_AVERAGES_TABLE = "CREATE TABLE "
			+ HEART_BEAT_AVERAGES_TABLE + "("
			+ ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
			+ UID_COLUMN + " TEXT" + ","
			+ DATE_SAVE_COLUMN + " TEXT" + ","
			+ HOUR_SAVE_COLUMN + " INTEGER" + ","
			+ ROUNDED_10MIN_COLUMN + " INTEGER" + ","
			+ AVERAGE_CALCULATED_COLUMN + " INTEGER"
			+ ")";


    private static final String CREATE_ALARMS_TABLE = "CREATE TABLE "
            + ALARMS_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + ALARM_ID_COLUMN + " TEXT" + ","
            + ALARM_NAME_COLUMN + " TEXT" + ","
            + STATUS_COLUMN + " TEXT" + ","
            + ALARM_TYPE_COLUMN + " TEXT" + ","
            + ALARM_HOUR_COLUMN + " TEXT" + ","
            + ALARM_MIN_COLUMN + " TEXT" + ","
            + SUN_COLUMN + " TEXT" + ","
            + MON_COLUMN + " TEXT" + ","
            + TUE_COLUMN + " TEXT" + ","
            + WED_COLUMN + " TEXT" + ","
            + THU_COLUMN + " TEXT" + ","
            + FRI_COLUMN + " TEXT" + ","
            + SAT_COLUMN + " TEXT"
            + ")";

    /**
     * Mirrors hourlydata including sleep_tracker, which exists on upgraded installs only because
     * an onUpgrade branch adds it.
     */
    private static final String CREATE_HOURLY_DATA_TABLE = "CREATE TABLE "
            + HOURLY_DATA_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + REALTIME_DATE_COLUMN + " TEXT" + ","
            + HOUR_COLUMN + " TEXT" + ","
            + STEPS_WALKING_COLUMN + " TEXT" + ","
            + STEPS_RUNNING_COLUMN + " TEXT" + ","
            + STEPS_CYCLING_COLUMN + " TEXT" + ","
            + CALORIES_WALKING_COLUMN + " TEXT" + ","
            + CALORIES_RUNNING_COLUMN + " TEXT" + ","
            + CALORIES_CYCLING_COLUMN + " TEXT" + ","
            + TIME_WALKING_COLUMN + " TEXT" + ","
            + TIME_RUNNING_COLUMN + " TEXT" + ","
            + TIME_CYCLING_COLUMN + " TEXT" + ","
            + DIST_WALKING_COLUMN + " TEXT" + ","
            + DIST_RUNNING_COLUMN + " TEXT" + ","
            + DIST_CYCLING_COLUMN + " TEXT" + ","
            + SLEEP_TRACKER_COLUMN + " TEXT" + ","
            + SENT_TO_SERVER_COLUMN + " TEXT"
            + ")";

    /**
     * daydata has totalTarget but no sleep_tracker. Sleep counts live only in the hourly rows.
     */
    private static final String CREATE_DAY_DATA_TABLE = "CREATE TABLE "
            + DAY_DATA_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + UID_COLUMN + " TEXT" + ","
            + REALTIME_DATE_COLUMN + " TEXT" + ","
            + HOUR_COLUMN + " TEXT" + ","
            + STEPS_WALKING_COLUMN + " TEXT" + ","
            + STEPS_RUNNING_COLUMN + " TEXT" + ","
            + STEPS_CYCLING_COLUMN + " TEXT" + ","
            + CALORIES_WALKING_COLUMN + " TEXT" + ","
            + CALORIES_RUNNING_COLUMN + " TEXT" + ","
            + CALORIES_CYCLING_COLUMN + " TEXT" + ","
            + TIME_WALKING_COLUMN + " TEXT" + ","
            + TIME_RUNNING_COLUMN + " TEXT" + ","
            + TIME_CYCLING_COLUMN + " TEXT" + ","
            + DIST_WALKING_COLUMN + " TEXT" + ","
            + DIST_RUNNING_COLUMN + " TEXT" + ","
            + DIST_CYCLING_COLUMN + " TEXT" + ","
            + SENT_TO_SERVER_COLUMN + " TEXT" + ","
            + TOTAL_TARGET_COLUMN + " TEXT"
            + ")";

	/**
	 * Uses IF NOT EXISTS, as do onCreate and findContinent, so running it over an existing table
	 * is a no-op rather than an error.
	 */
	private static final String CREATE_COUNTRIES_TABLE = "CREATE TABLE IF NOT EXISTS 'countries' (\n"
														 + "\t'idCountry' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
														 + "\t'countryCode' TEXT NOT NULL DEFAULT '',\n"
														 + "\t'countryName' TEXT NOT NULL DEFAULT '',\n"
														 + "\t'currencyCode' TEXT DEFAULT NULL,\n"
														 + "\t'continentName' TEXT DEFAULT NULL,\n"
														 + "\t'continent' TEXT DEFAULT NULL,\n"
														 + "\t'isoAlpha3' TEXT DEFAULT NULL\n"
														 + " )";

	private static final String TAG = "DatabaseHelper";



	/**
	 * Uid read from the "userId" preferences file. The constructor reads it once; saveHeartBeat,
	 * saveAverage, saveSleepData and saveSleepSlot read it again. queryHeartBeatData,
	 * queryGraphData and buildSleepTrackerData use whichever value was read last.
	 */
	private String userId;

	/**
	 * Single shared helper. Almost every method calls instance.getWritableDatabase() or
	 * instance.getReadableDatabase(), not this, so a helper built directly with the constructor
	 * still works through this field.
	 */
	private static DatabaseHelper instance;

	/**
	 * Shared connection reference, reassigned at the start of most methods. updateHourlyCounts,
	 * fillSleepTracker, setSleepTrackerForHour, roundHeartBeatMinutes and calculateAverages use it
	 * without reassigning, so they depend on their caller having set it.
	 */
	private SQLiteDatabase database;

	/**
	 * The application context when the helper comes from getInstance. It is used for resources and
	 * shared preferences.
	 */
	private Context context;

	/**
	 * Active device type, refreshed by insertAggregateHourlyData, saveAggregateHourly and
	 * saveActivityStatus just before they call updateHourlyCounts, which reads it. A null value
	 * there throws unless an earlier test in the condition short-circuits.
	 */
	private String deviceType;

	/**
	 * Opened on the "userId" file in the constructor. The heart-beat and sleep methods reopen the
	 * same file before reading the uid.
	 */
	private SharedPreferences preferences;

	/**
	 * Replaced with a new model on every loadPersonalInformation call; that call returns the same
	 * object it stores here.
	 */
	GetPersonalInformationModel personalInformation;

	/**
	 * Reassigned to a new main-looper Handler before each post. Tasks posted through it run on the
	 * main thread, later than the method that posts them.
	 */
	private Handler handler;

	/**
	 * Guards the loading of unsent hourly rows. It is set when a load starts and cleared when the
	 * upload chain ends or finds nothing to send, so repeated triggers do not start a second
	 * upload while one is running.
	 */
	private boolean initialized = false;

	/**
	 * Result holder for loadMovers; it is reset to null at the start of each call.
	 */
	Mover[] movers;

	/**
	 * The last reply object that onFailure received.
	 */
	CommonResponseModel commonResponse;

    int count = 0;

	/**
	 * Static switch checked by onFailure. loadUnsentHourlyData sets it before posting the first
	 * send task, and the chain clears it when it finishes.
	 */
	public static boolean enabled = true;

	/**
	 * Models of the unsent hourly rows, in ascending id order. Together with entries, it is
	 * cleared and refilled by loadUnsentHourlyData.
	 */
	public List<AggregateHourlyDataModel> aggregateHourlyData = new ArrayList<>();

	/**
	 * Hourly row ids kept at the same index as their models in aggregateHourlyData.
	 */
	List<String> entries = new ArrayList<>();

	/**
	 * Static index of the upload chain into entries and aggregateHourlyData. onFailure advances it
	 * after each accepted reply and resets it to 0 when the chain ends.
	 */
	private static int counter = 0;

	/**
	 * Returns the upload index counter, the position of the next row to send. It does not count
	 * helper objects.
	 */
	public static int getInstanceCount() {

		return counter;

	}

	/**
	 * Reads the stored uid once. Every other method reaches the database through the static
	 * instance, so construct through getInstance.
	 */
	public DatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;

		// Mode 0 is Context.MODE_PRIVATE. The file name "userId" is shared with the heart-beat and
		// sleep methods, which read the same key from it.
		preferences = context.getSharedPreferences("userId", 0);

        userId = preferences.getString("userId",null);

	}

    /**
     * Static accessor for a helper's context.
     */
    public static Context getHelperContext(DatabaseHelper databaseHelper)
    {
        return databaseHelper.context;
    }

	/**
	 * Synchronized so two threads cannot both see a null instance and build two helpers. Later
	 * calls ignore the context they pass and return the first helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {

		// use the application context so that an Activity's context is not leaked

		if (instance == null) {

			instance = new DatabaseHelper(context.getApplicationContext());

		}



        return instance;

	}


    /**
     * The framework calls this once, inside its own transaction, when the file has no schema, and
     * onUpgrade calls it again after dropping every table. The whole body sits in one try, so an
     * SQLException stops at the failing statement; it is logged, not rethrown, and whatever tables
     * were created before it remain.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Created with IF NOT EXISTS so that running it after findContinent has already built
            // the table does not fail at this point.
            String createCountryList = "CREATE TABLE IF NOT EXISTS 'countries' (\n" +
                    "\t'idCountry' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                    "\t'countryCode' TEXT NOT NULL DEFAULT '',\n" +
                    "\t'countryName' TEXT NOT NULL DEFAULT '',\n" +
                    "\t'currencyCode' TEXT DEFAULT NULL,\n" +
                    "\t'continentName' TEXT DEFAULT NULL,\n" +
                    "\t'continent' TEXT DEFAULT NULL,\n" +
                    "\t'isoAlpha3' TEXT DEFAULT NULL\n" +
                    " )";
            db.execSQL(createCountryList);

            // One multi-row INSERT. countryCode has no unique constraint, so running it a second
            // time over a filled table would duplicate every row. Only onCreate, after a fresh
            // file or a full drop, and findContinent's recovery path run it.
            String insertCountryList = "INSERT INTO 'countries' ('countryCode', 'countryName', 'currencyCode', 'continentName', 'continent', 'isoAlpha3') VALUES " +
                    "('AD', 'Andorra', 'EUR', 'Europe', 'EU', 'AND')," +
                    "('AE', 'United Arab Emirates', 'AED', 'Asia', 'AS', 'ARE')," +
                    "('AF', 'Afghanistan', 'AFN', 'Asia', 'AS', 'AFG')," +
                    "('AG', 'Antigua and Barbuda', 'XCD', 'North America', 'NA', 'ATG')," +
                    "('AI', 'Anguilla', 'XCD', 'North America', 'NA', 'AIA')," +
                    "('AL', 'Albania', 'ALL', 'Europe', 'EU', 'ALB')," +
                    "('AM', 'Armenia', 'AMD', 'Asia', 'AS', 'ARM')," +
                    "('AO', 'Angola', 'AOA', 'Africa', 'AF', 'AGO')," +
                    "('AQ', 'Antarctica', '', 'Antarctica', 'AN', 'ATA')," +
                    "('AR', 'Argentina', 'ARS', 'South America', 'SA', 'ARG')," +
                    "('AS', 'American Samoa', 'USD', 'Oceania', 'OC', 'ASM')," +
                    "('AT', 'Austria', 'EUR', 'Europe', 'EU', 'AUT')," +
                    "('AU', 'Australia', 'AUD', 'Oceania', 'OC', 'AUS')," +
                    "('AW', 'Aruba', 'AWG', 'North America', 'NA', 'ABW')," +
                    "('AX', 'Åland', 'EUR', 'Europe', 'EU', 'ALA')," +
                    "('AZ', 'Azerbaijan', 'AZN', 'Asia', 'AS', 'AZE')," +
                    "('BA', 'Bosnia and Herzegovina', 'BAM', 'Europe', 'EU', 'BIH')," +
                    "('BB', 'Barbados', 'BBD', 'North America', 'NA', 'BRB')," +
                    "('BD', 'Bangladesh', 'BDT', 'Asia', 'AS', 'BGD')," +
                    "('BE', 'Belgium', 'EUR', 'Europe', 'EU', 'BEL')," +
                    "('BF', 'Burkina Faso', 'XOF', 'Africa', 'AF', 'BFA')," +
                    "('BG', 'Bulgaria', 'BGN', 'Europe', 'EU', 'BGR')," +
                    "('BH', 'Bahrain', 'BHD', 'Asia', 'AS', 'BHR')," +
                    "('BI', 'Burundi', 'BIF', 'Africa', 'AF', 'BDI')," +
                    "('BJ', 'Benin', 'XOF', 'Africa', 'AF', 'BEN')," +
                    "('BL', 'Saint Barthélemy', 'EUR', 'North America', 'NA', 'BLM')," +
                    "('BM', 'Bermuda', 'BMD', 'North America', 'NA', 'BMU')," +
                    "('BN', 'Brunei', 'BND', 'Asia', 'AS', 'BRN')," +
                    "('BO', 'Bolivia', 'BOB', 'South America', 'SA', 'BOL')," +
                    "('BQ', 'Bonaire', 'USD', 'North America', 'NA', 'BES')," +
                    "('BR', 'Brazil', 'BRL', 'South America', 'SA', 'BRA')," +
                    "('BS', 'Bahamas', 'BSD', 'North America', 'NA', 'BHS')," +
                    "('BT', 'Bhutan', 'BTN', 'Asia', 'AS', 'BTN')," +
                    "('BV', 'Bouvet Island', 'NOK', 'Antarctica', 'AN', 'BVT')," +
                    "('BW', 'Botswana', 'BWP', 'Africa', 'AF', 'BWA')," +
                    "('BY', 'Belarus', 'BYR', 'Europe', 'EU', 'BLR')," +
                    "('BZ', 'Belize', 'BZD', 'North America', 'NA', 'BLZ')," +
                    "('CA', 'Canada', 'CAD', 'North America', 'NA', 'CAN')," +
                    "('CC', 'Cocos [Keeling] Islands', 'AUD', 'Asia', 'AS', 'CCK')," +
                    "('CD', 'Democratic Republic of the Congo', 'CDF', 'Africa', 'AF', 'COD')," +
                    "('CF', 'Central African Republic', 'XAF', 'Africa', 'AF', 'CAF')," +
                    "('CG', 'Republic of the Congo', 'XAF', 'Africa', 'AF', 'COG')," +
                    "('CH', 'Switzerland', 'CHF', 'Europe', 'EU', 'CHE')," +
                    "('CI', 'Ivory Coast', 'XOF', 'Africa', 'AF', 'CIV')," +
                    "('CK', 'Cook Islands', 'NZD', 'Oceania', 'OC', 'COK')," +
                    "('CL', 'Chile', 'CLP', 'South America', 'SA', 'CHL')," +
                    "('CM', 'Cameroon', 'XAF', 'Africa', 'AF', 'CMR')," +
                    "('CN', 'China', 'CNY', 'Asia', 'AS', 'CHN')," +
                    "('CO', 'Colombia', 'COP', 'South America', 'SA', 'COL')," +
                    "('CR', 'Costa Rica', 'CRC', 'North America', 'NA', 'CRI')," +
                    "('CU', 'Cuba', 'CUP', 'North America', 'NA', 'CUB')," +
                    "('CV', 'Cape Verde', 'CVE', 'Africa', 'AF', 'CPV')," +
                    "('CW', 'Curacao', 'ANG', 'North America', 'NA', 'CUW')," +
                    "('CX', 'Christmas Island', 'AUD', 'Asia', 'AS', 'CXR')," +
                    "('CY', 'Cyprus', 'EUR', 'Europe', 'EU', 'CYP')," +
                    "('CZ', 'Czech Republic', 'CZK', 'Europe', 'EU', 'CZE')," +
                    "('DE', 'Germany', 'EUR', 'Europe', 'EU', 'DEU')," +
                    "('DJ', 'Djibouti', 'DJF', 'Africa', 'AF', 'DJI')," +
                    "('DK', 'Denmark', 'DKK', 'Europe', 'EU', 'DNK')," +
                    "('DM', 'Dominica', 'XCD', 'North America', 'NA', 'DMA')," +
                    "('DO', 'Dominican Republic', 'DOP', 'North America', 'NA', 'DOM')," +
                    "('DZ', 'Algeria', 'DZD', 'Africa', 'AF', 'DZA')," +
                    "('EC', 'Ecuador', 'USD', 'South America', 'SA', 'ECU')," +
                    "('EE', 'Estonia', 'EUR', 'Europe', 'EU', 'EST')," +
                    "('EG', 'Egypt', 'EGP', 'Africa', 'AF', 'EGY')," +
                    "('EH', 'Western Sahara', 'MAD', 'Africa', 'AF', 'ESH')," +
                    "('ER', 'Eritrea', 'ERN', 'Africa', 'AF', 'ERI')," +
                    "('ES', 'Spain', 'EUR', 'Europe', 'EU', 'ESP')," +
                    "('ET', 'Ethiopia', 'ETB', 'Africa', 'AF', 'ETH')," +
                    "('FI', 'Finland', 'EUR', 'Europe', 'EU', 'FIN')," +
                    "('FJ', 'Fiji', 'FJD', 'Oceania', 'OC', 'FJI')," +
                    "('FK', 'Falkland Islands', 'FKP', 'South America', 'SA', 'FLK')," +
                    "('FM', 'Micronesia', 'USD', 'Oceania', 'OC', 'FSM')," +
                    "('FO', 'Faroe Islands', 'DKK', 'Europe', 'EU', 'FRO')," +
                    "('FR', 'France', 'EUR', 'Europe', 'EU', 'FRA')," +
                    "('GA', 'Gabon', 'XAF', 'Africa', 'AF', 'GAB')," +
                    "('GB', 'United Kingdom', 'GBP', 'Europe', 'EU', 'GBR')," +
                    "('GD', 'Grenada', 'XCD', 'North America', 'NA', 'GRD')," +
                    "('GE', 'Georgia', 'GEL', 'Asia', 'AS', 'GEO')," +
                    "('GF', 'French Guiana', 'EUR', 'South America', 'SA', 'GUF')," +
                    "('GG', 'Guernsey', 'GBP', 'Europe', 'EU', 'GGY')," +
                    "('GH', 'Ghana', 'GHS', 'Africa', 'AF', 'GHA')," +
                    "('GI', 'Gibraltar', 'GIP', 'Europe', 'EU', 'GIB')," +
                    "('GL', 'Greenland', 'DKK', 'North America', 'NA', 'GRL')," +
                    "('GM', 'Gambia', 'GMD', 'Africa', 'AF', 'GMB')," +
                    "('GN', 'Guinea', 'GNF', 'Africa', 'AF', 'GIN')," +
                    "('GP', 'Guadeloupe', 'EUR', 'North America', 'NA', 'GLP')," +
                    "('GQ', 'Equatorial Guinea', 'XAF', 'Africa', 'AF', 'GNQ')," +
                    "('GR', 'Greece', 'EUR', 'Europe', 'EU', 'GRC')," +
                    "('GS', 'South Georgia and the South Sandwich Islands', 'GBP', 'Antarctica', 'AN', 'SGS')," +
                    "('GT', 'Guatemala', 'GTQ', 'North America', 'NA', 'GTM')," +
                    "('GU', 'Guam', 'USD', 'Oceania', 'OC', 'GUM')," +
                    "('GW', 'Guinea-Bissau', 'XOF', 'Africa', 'AF', 'GNB')," +
                    "('GY', 'Guyana', 'GYD', 'South America', 'SA', 'GUY')," +
                    "('HK', 'Hong Kong', 'HKD', 'Asia', 'AS', 'HKG')," +
                    "('HM', 'Heard Island and McDonald Islands', 'AUD', 'Antarctica', 'AN', 'HMD')," +
                    "('HN', 'Honduras', 'HNL', 'North America', 'NA', 'HND')," +
                    "('HR', 'Croatia', 'HRK', 'Europe', 'EU', 'HRV')," +
                    "('HT', 'Haiti', 'HTG', 'North America', 'NA', 'HTI')," +
                    "('HU', 'Hungary', 'HUF', 'Europe', 'EU', 'HUN')," +
                    "('ID', 'Indonesia', 'IDR', 'Asia', 'AS', 'IDN')," +
                    "('IE', 'Ireland', 'EUR', 'Europe', 'EU', 'IRL')," +
                    "('IL', 'Israel', 'ILS', 'Asia', 'AS', 'ISR')," +
                    "('IM', 'Isle of Man', 'GBP', 'Europe', 'EU', 'IMN')," +
                    "('IN', 'India', 'INR', 'Asia', 'AS', 'IND')," +
                    "('IO', 'British Indian Ocean Territory', 'USD', 'Asia', 'AS', 'IOT')," +
                    "('IQ', 'Iraq', 'IQD', 'Asia', 'AS', 'IRQ')," +
                    "('IR', 'Iran', 'IRR', 'Asia', 'AS', 'IRN')," +
                    "('IS', 'Iceland', 'ISK', 'Europe', 'EU', 'ISL')," +
                    "('IT', 'Italy', 'EUR', 'Europe', 'EU', 'ITA')," +
                    "('JE', 'Jersey', 'GBP', 'Europe', 'EU', 'JEY')," +
                    "('JM', 'Jamaica', 'JMD', 'North America', 'NA', 'JAM')," +
                    "('JO', 'Jordan', 'JOD', 'Asia', 'AS', 'JOR')," +
                    "('JP', 'Japan', 'JPY', 'Asia', 'AS', 'JPN')," +
                    "('KE', 'Kenya', 'KES', 'Africa', 'AF', 'KEN')," +
                    "('KG', 'Kyrgyzstan', 'KGS', 'Asia', 'AS', 'KGZ')," +
                    "('KH', 'Cambodia', 'KHR', 'Asia', 'AS', 'KHM')," +
                    "('KI', 'Kiribati', 'AUD', 'Oceania', 'OC', 'KIR')," +
                    "('KM', 'Comoros', 'KMF', 'Africa', 'AF', 'COM')," +
                    "('KN', 'Saint Kitts and Nevis', 'XCD', 'North America', 'NA', 'KNA')," +
                    "('KP', 'North Korea', 'KPW', 'Asia', 'AS', 'PRK')," +
                    "('KR', 'South Korea', 'KRW', 'Asia', 'AS', 'KOR')," +
                    "('KW', 'Kuwait', 'KWD', 'Asia', 'AS', 'KWT')," +
                    "('KY', 'Cayman Islands', 'KYD', 'North America', 'NA', 'CYM')," +
                    "('KZ', 'Kazakhstan', 'KZT', 'Asia', 'AS', 'KAZ')," +
                    "('LA', 'Laos', 'LAK', 'Asia', 'AS', 'LAO')," +
                    "('LB', 'Lebanon', 'LBP', 'Asia', 'AS', 'LBN')," +
                    "('LC', 'Saint Lucia', 'XCD', 'North America', 'NA', 'LCA')," +
                    "('LI', 'Liechtenstein', 'CHF', 'Europe', 'EU', 'LIE')," +
                    "('LK', 'Sri Lanka', 'LKR', 'Asia', 'AS', 'LKA')," +
                    "('LR', 'Liberia', 'LRD', 'Africa', 'AF', 'LBR')," +
                    "('LS', 'Lesotho', 'LSL', 'Africa', 'AF', 'LSO')," +
                    "('LT', 'Lithuania', 'LTL', 'Europe', 'EU', 'LTU')," +
                    "('LU', 'Luxembourg', 'EUR', 'Europe', 'EU', 'LUX')," +
                    "('LV', 'Latvia', 'EUR', 'Europe', 'EU', 'LVA')," +
                    "('LY', 'Libya', 'LYD', 'Africa', 'AF', 'LBY')," +
                    "('MA', 'Morocco', 'MAD', 'Africa', 'AF', 'MAR')," +
                    "('MC', 'Monaco', 'EUR', 'Europe', 'EU', 'MCO')," +
                    "('MD', 'Moldova', 'MDL', 'Europe', 'EU', 'MDA')," +
                    "('ME', 'Montenegro', 'EUR', 'Europe', 'EU', 'MNE')," +
                    "('MF', 'Saint Martin', 'EUR', 'North America', 'NA', 'MAF')," +
                    "('MG', 'Madagascar', 'MGA', 'Africa', 'AF', 'MDG')," +
                    "('MH', 'Marshall Islands', 'USD', 'Oceania', 'OC', 'MHL')," +
                    "('MK', 'Macedonia', 'MKD', 'Europe', 'EU', 'MKD')," +
                    "('ML', 'Mali', 'XOF', 'Africa', 'AF', 'MLI')," +
                    "('MM', 'Myanmar [Burma]', 'MMK', 'Asia', 'AS', 'MMR')," +
                    "('MN', 'Mongolia', 'MNT', 'Asia', 'AS', 'MNG')," +
                    "('MO', 'Macao', 'MOP', 'Asia', 'AS', 'MAC')," +
                    "('MP', 'Northern Mariana Islands', 'USD', 'Oceania', 'OC', 'MNP')," +
                    "('MQ', 'Martinique', 'EUR', 'North America', 'NA', 'MTQ')," +
                    "('MR', 'Mauritania', 'MRO', 'Africa', 'AF', 'MRT')," +
                    "('MS', 'Montserrat', 'XCD', 'North America', 'NA', 'MSR')," +
                    "('MT', 'Malta', 'EUR', 'Europe', 'EU', 'MLT')," +
                    "('MU', 'Mauritius', 'MUR', 'Africa', 'AF', 'MUS')," +
                    "('MV', 'Maldives', 'MVR', 'Asia', 'AS', 'MDV')," +
                    "('MW', 'Malawi', 'MWK', 'Africa', 'AF', 'MWI')," +
                    "('MX', 'Mexico', 'MXN', 'North America', 'NA', 'MEX')," +
                    "('MY', 'Malaysia', 'MYR', 'Asia', 'AS', 'MYS')," +
                    "('MZ', 'Mozambique', 'MZN', 'Africa', 'AF', 'MOZ')," +
                    "('NA', 'Namibia', 'NAD', 'Africa', 'AF', 'NAM')," +
                    "('NC', 'New Caledonia', 'XPF', 'Oceania', 'OC', 'NCL')," +
                    "('NE', 'Niger', 'XOF', 'Africa', 'AF', 'NER')," +
                    "('NF', 'Norfolk Island', 'AUD', 'Oceania', 'OC', 'NFK')," +
                    "('NG', 'Nigeria', 'NGN', 'Africa', 'AF', 'NGA')," +
                    "('NI', 'Nicaragua', 'NIO', 'North America', 'NA', 'NIC')," +
                    "('NL', 'Netherlands', 'EUR', 'Europe', 'EU', 'NLD')," +
                    "('NO', 'Norway', 'NOK', 'Europe', 'EU', 'NOR')," +
                    "('NP', 'Nepal', 'NPR', 'Asia', 'AS', 'NPL')," +
                    "('NR', 'Nauru', 'AUD', 'Oceania', 'OC', 'NRU')," +
                    "('NU', 'Niue', 'NZD', 'Oceania', 'OC', 'NIU')," +
                    "('NZ', 'New Zealand', 'NZD', 'Oceania', 'OC', 'NZL')," +
                    "('OM', 'Oman', 'OMR', 'Asia', 'AS', 'OMN')," +
                    "('PA', 'Panama', 'PAB', 'North America', 'NA', 'PAN')," +
                    "('PE', 'Peru', 'PEN', 'South America', 'SA', 'PER')," +
                    "('PF', 'French Polynesia', 'XPF', 'Oceania', 'OC', 'PYF')," +
                    "('PG', 'Papua New Guinea', 'PGK', 'Oceania', 'OC', 'PNG')," +
                    "('PH', 'Philippines', 'PHP', 'Asia', 'AS', 'PHL')," +
                    "('PK', 'Pakistan', 'PKR', 'Asia', 'AS', 'PAK')," +
                    "('PL', 'Poland', 'PLN', 'Europe', 'EU', 'POL')," +
                    "('PM', 'Saint Pierre and Miquelon', 'EUR', 'North America', 'NA', 'SPM')," +
                    "('PN', 'Pitcairn Islands', 'NZD', 'Oceania', 'OC', 'PCN')," +
                    "('PR', 'Puerto Rico', 'USD', 'North America', 'NA', 'PRI')," +
                    "('PS', 'Palestine', 'ILS', 'Asia', 'AS', 'PSE')," +
                    "('PT', 'Portugal', 'EUR', 'Europe', 'EU', 'PRT')," +
                    "('PW', 'Palau', 'USD', 'Oceania', 'OC', 'PLW')," +
                    "('PY', 'Paraguay', 'PYG', 'South America', 'SA', 'PRY')," +
                    "('QA', 'Qatar', 'QAR', 'Asia', 'AS', 'QAT')," +
                    "('RE', 'Réunion', 'EUR', 'Africa', 'AF', 'REU')," +
                    "('RO', 'Romania', 'RON', 'Europe', 'EU', 'ROU')," +
                    "('RS', 'Serbia', 'RSD', 'Europe', 'EU', 'SRB')," +
                    "('RU', 'Russia', 'RUB', 'Europe', 'EU', 'RUS')," +
                    "('RW', 'Rwanda', 'RWF', 'Africa', 'AF', 'RWA')," +
                    "('SA', 'Saudi Arabia', 'SAR', 'Asia', 'AS', 'SAU')," +
                    "('SB', 'Solomon Islands', 'SBD', 'Oceania', 'OC', 'SLB')," +
                    "('SC', 'Seychelles', 'SCR', 'Africa', 'AF', 'SYC')," +
                    "('SD', 'Sudan', 'SDG', 'Africa', 'AF', 'SDN')," +
                    "('SE', 'Sweden', 'SEK', 'Europe', 'EU', 'SWE')," +
                    "('SG', 'Singapore', 'SGD', 'Asia', 'AS', 'SGP')," +
                    "('SH', 'Saint Helena', 'SHP', 'Africa', 'AF', 'SHN')," +
                    "('SI', 'Slovenia', 'EUR', 'Europe', 'EU', 'SVN')," +
                    "('SJ', 'Svalbard and Jan Mayen', 'NOK', 'Europe', 'EU', 'SJM')," +
                    "('SK', 'Slovakia', 'EUR', 'Europe', 'EU', 'SVK')," +
                    "('SL', 'Sierra Leone', 'SLL', 'Africa', 'AF', 'SLE')," +
                    "('SM', 'San Marino', 'EUR', 'Europe', 'EU', 'SMR')," +
                    "('SN', 'Senegal', 'XOF', 'Africa', 'AF', 'SEN')," +
                    "('SO', 'Somalia', 'SOS', 'Africa', 'AF', 'SOM')," +
                    "('SR', 'Suriname', 'SRD', 'South America', 'SA', 'SUR')," +
                    "('SS', 'South Sudan', 'SSP', 'Africa', 'AF', 'SSD')," +
                    "('ST', 'São Tomé and Príncipe', 'STD', 'Africa', 'AF', 'STP')," +
                    "('SV', 'El Salvador', 'USD', 'North America', 'NA', 'SLV')," +
                    "('SX', 'Sint Maarten', 'ANG', 'North America', 'NA', 'SXM')," +
                    "('SY', 'Syria', 'SYP', 'Asia', 'AS', 'SYR')," +
                    "('SZ', 'Swaziland', 'SZL', 'Africa', 'AF', 'SWZ')," +
                    "('TC', 'Turks and Caicos Islands', 'USD', 'North America', 'NA', 'TCA')," +
                    "('TD', 'Chad', 'XAF', 'Africa', 'AF', 'TCD')," +
                    "('TF', 'French Southern Territories', 'EUR', 'Antarctica', 'AN', 'ATF')," +
                    "('TG', 'Togo', 'XOF', 'Africa', 'AF', 'TGO')," +
                    "('TH', 'Thailand', 'THB', 'Asia', 'AS', 'THA')," +
                    "('TJ', 'Tajikistan', 'TJS', 'Asia', 'AS', 'TJK')," +
                    "('TK', 'Tokelau', 'NZD', 'Oceania', 'OC', 'TKL')," +
                    "('TL', 'East Timor', 'USD', 'Oceania', 'OC', 'TLS')," +
                    "('TM', 'Turkmenistan', 'TMT', 'Asia', 'AS', 'TKM')," +
                    "('TN', 'Tunisia', 'TND', 'Africa', 'AF', 'TUN')," +
                    "('TO', 'Tonga', 'TOP', 'Oceania', 'OC', 'TON')," +
                    "('TR', 'Turkey', 'TRY', 'Asia', 'AS', 'TUR')," +
                    "('TT', 'Trinidad and Tobago', 'TTD', 'North America', 'NA', 'TTO')," +
                    "('TV', 'Tuvalu', 'AUD', 'Oceania', 'OC', 'TUV')," +
                    "('TW', 'Taiwan', 'TWD', 'Asia', 'AS', 'TWN')," +
                    "('TZ', 'Tanzania', 'TZS', 'Africa', 'AF', 'TZA')," +
                    "('UA', 'Ukraine', 'UAH', 'Europe', 'EU', 'UKR')," +
                    "('UG', 'Uganda', 'UGX', 'Africa', 'AF', 'UGA')," +
                    "('UM', 'U.S. Minor Outlying Islands', 'USD', 'Oceania', 'OC', 'UMI')," +
                    "('US', 'United States', 'USD', 'North America', 'NA', 'USA')," +
                    "('UY', 'Uruguay', 'UYU', 'South America', 'SA', 'URY')," +
                    "('UZ', 'Uzbekistan', 'UZS', 'Asia', 'AS', 'UZB')," +
                    "('VA', 'Vatican City', 'EUR', 'Europe', 'EU', 'VAT')," +
                    "('VC', 'Saint Vincent and the Grenadines', 'XCD', 'North America', 'NA', 'VCT')," +
                    "('VE', 'Venezuela', 'VEF', 'South America', 'SA', 'VEN')," +
                    "('VG', 'British Virgin Islands', 'USD', 'North America', 'NA', 'VGB')," +
                    "('VI', 'U.S. Virgin Islands', 'USD', 'North America', 'NA', 'VIR')," +
                    "('VN', 'Vietnam', 'VND', 'Asia', 'AS', 'VNM')," +
                    "('VU', 'Vanuatu', 'VUV', 'Oceania', 'OC', 'VUT')," +
                    "('WF', 'Wallis and Futuna', 'XPF', 'Oceania', 'OC', 'WLF')," +
                    "('WS', 'Samoa', 'WST', 'Oceania', 'OC', 'WSM')," +
                    "('XK', 'Kosovo', 'EUR', 'Europe', 'EU', 'XKX')," +
                    "('YE', 'Yemen', 'YER', 'Asia', 'AS', 'YEM')," +
                    "('YT', 'Mayotte', 'EUR', 'Africa', 'AF', 'MYT')," +
                    "('ZA', 'South Africa', 'ZAR', 'Africa', 'AF', 'ZAF')," +
                    "('ZM', 'Zambia', 'ZMW', 'Africa', 'AF', 'ZMB')," +
                    "('ZW', 'Zimbabwe', 'ZWL', 'Africa', 'AF', 'ZWE')";

            db.execSQL(insertCountryList);

            // The literal schemas below are the ones actually created. The class constants of the
            // same names above are not read here.
            String CREATE_USERINFO_TABLE = "CREATE TABLE userinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,first_name TEXT,last_name TEXT,dob TEXT,"
                    + "phone TEXT,eid TEXT,buddy_name TEXT,gender TEXT,"
                    + "height TEXT,weight TEXT,buddy_type TEXT,buddy_level TEXT,"
                    + "buddy_SKIN TEXT,buddy_ANIM TEXT,account_type TEXT,"
                    + "subcription_plan_id TEXT,subscribed_moves TEXT,"
                    + "is_daily_target_set TEXT,activity_current TEXT,"
                    + "device_active TEXT)";
            db.execSQL(CREATE_USERINFO_TABLE);

            String CREATE_REALTIMEDATA_TABLE = "CREATE TABLE realtimedata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,device_type TEXT,activity_current TEXT,steps TEXT,"
                    + "calories TEXT,time TEXT,date TEXT,hour TEXT,"
                    + "distance TEXT,start_count TEXT)";
            db.execSQL(CREATE_REALTIMEDATA_TABLE);

            String CREATE_HOURLYDATA_TABLE = "CREATE TABLE hourlydata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,date TEXT,hour TEXT,steps_walking TEXT,"
                    + "steps_running TEXT,steps_cycling TEXT,calories_walking TEXT,"
                    + "calories_running TEXT,calories_cycling TEXT,time_walking TEXT,"
                    + "time_running TEXT,time_cycling TEXT,dist_walking TEXT,"
                    + "dist_running TEXT,dist_cycling TEXT,sleep_tracker TEXT,"
                    + "sent_to_server TEXT)";
            db.execSQL(CREATE_HOURLYDATA_TABLE);

            String CREATE_DAYDATA_TABLE = "CREATE TABLE daydata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,date TEXT,hour TEXT,steps_walking TEXT,"
                    + "steps_running TEXT,steps_cycling TEXT,calories_walking TEXT,"
                    + "calories_running TEXT,calories_cycling TEXT,time_walking TEXT,"
                    + "time_running TEXT,time_cycling TEXT,dist_walking TEXT,"
                    + "dist_running TEXT,dist_cycling TEXT,"
                    + "sent_to_server TEXT,totalTarget TEXT)";
            db.execSQL(CREATE_DAYDATA_TABLE);

            // banddata keeps both the reading's own date, hour and minute and the pair columns
            // that insertWristBandData turns into an hourly row.
            String CREATE_BANDDATA_TABLE = "CREATE TABLE banddata(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,active TEXT,calory TEXT,steps TEXT,"
                    + "dateSave TEXT,distance TEXT,hourSave TEXT,minuteSave TEXT,"
                    + "time TEXT,pairDate TEXT,pairHour TEXT,pairSteps TEXT,"
                    + "pairCalory TEXT,timePair TEXT,pairDistance TEXT)";
            db.execSQL(CREATE_BANDDATA_TABLE);

            String CREATE_DEVICEINFO_TABLE = "CREATE TABLE deviceinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,device_id TEXT,device_type TEXT)";
            db.execSQL(CREATE_DEVICEINFO_TABLE);

            // heartBeatData
            String CREATE_DEVICE_TABLE = "CREATE TABLE heartBeatData("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,"
                    + "dateYear INTEGER,"
                    + "dateMonth INTEGER,"
                    + "dateDay INTEGER,"
                    + "dateSave TEXT,"
                    + "hourSave INTEGER,"
                    + "minuteSave INTEGER,"
                    + "SecondSave INTEGER,"
                    + "dateTime TEXT,"
                    + "HeartsensorIdentifier INTEGER,"
                    + "rounded_10min INTEGER,"
                    + "average_calculated INTEGER,"
                    + "HeartBeatSave INTEGER)";

            // Creates heartBeatData. The literal is held in a variable named CREATE_DEVICE_TABLE.
            db.execSQL(CREATE_DEVICE_TABLE);

            // Averages table. A unique index over its key columns is added a few statements
            // further on.
            String createHeartBeatDataAverages = "CREATE TABLE heartBeatData_averages("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,"
                    + "dateSave TEXT,"
                    + "hourSave INTEGER,"
                    + "rounded_10min INTEGER,"
                    + "average_calculated INTEGER)";

            db.execSQL(createHeartBeatDataAverages);

            String CREATE_ALARMS_TABLE = "CREATE TABLE alarms(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,alarmid TEXT,alarm_name TEXT,"
                    + "status TEXT,alarm_type TEXT,"
                    + "hour TEXT,min TEXT,"
                    + "sun TEXT,mon TEXT,tue TEXT,"
                    + "wed TEXT,thu TEXT,fri TEXT,sat TEXT)";

            db.execSQL(CREATE_ALARMS_TABLE);

            // These indexes serve the heart-rate bookkeeping: roundHeartBeatMinutes filters on
            // rounded_10min and average_calculated, and calculateAverages groups on them.
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min` )");
            db.execSQL("CREATE INDEX IF NOT EXISTS average_calculatedIndex ON `heartBeatData` (`average_calculated` )");
            db.execSQL("CREATE INDEX IF NOT EXISTS uid_heartBeatDataIndex ON `heartBeatData` (`uid` );");

            // daydata is looked up by uid and date on every hourly merge and summary read, so both
            // columns are indexed.
            db.execSQL("CREATE INDEX IF NOT EXISTS uid_dayDataIndex ON `daydata` (`uid` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_dayDataIndex ON `daydata` (`date` );");
            // Makes uid, dateSave, hourSave and rounded_10min unique in the averages table.
            // saveAverage updates instead of inserting when the four values already exist, which
            // keeps insertOrThrow from hitting this constraint.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS heartBeatData_averagesIndex ON heartBeatData_averages (uid, dateSave, hourSave, rounded_10min);");
            TagLogger.debug("DatabaseHelper", "Created TABLE USER_INFO, TABLE REALTIMEDATA, TABLE AGGREGATE_HOURLYDATA");
        } catch (SQLException e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception Created TABLE USER_INFO, TABLE REALTIMEDATA, TABLE AGGREGATE_HOURLYDATA" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch is keyed on the old version and brings it up to the new one; there is no
        // chaining between branches. An old version that no branch matches falls through to the
        // drop-and-recreate path.
        if (oldVersion == 6 && newVersion == 7) {
            // From 6 to 7 the only change is the sleep_tracker column.
            db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
        }
        else if (oldVersion == 5 && newVersion >= 6) {
            // A version-5 file already has the heart-rate columns, so only the index is added. The
            // column for version 7 follows only when the target is 7 or more.
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min`);");
            if (newVersion >= 7) {
                db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
            }
        }
        else if (oldVersion == 4 && newVersion >= 5) {
            // Version 4 lacks the two bucketing columns, the averages table and sleep_tracker, so
            // all are added here, then the same indexes onCreate builds.
            db.execSQL("ALTER TABLE heartBeatData ADD COLUMN rounded_10min INTEGER ;");
            db.execSQL("ALTER TABLE heartBeatData ADD COLUMN average_calculated INTEGER ;");

            // Same averages layout as onCreate. Without it, saveAverage and queryGraphData would
            // fail on an upgraded file.
            db.execSQL("CREATE TABLE heartBeatData_averages(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,dateSave TEXT,hourSave INTEGER,rounded_10min INTEGER,average_calculated INTEGER)");

            db.execSQL("ALTER TABLE hourlydata ADD COLUMN sleep_tracker TEXT ;");
            db.execSQL("CREATE INDEX IF NOT EXISTS rounded_10min_index ON `heartBeatData` (`rounded_10min`);");

            db.execSQL("CREATE INDEX IF NOT EXISTS average_calculatedIndex ON `heartBeatData` (`average_calculated`);");

            db.execSQL("CREATE INDEX IF NOT EXISTS uid_heartBeatDataIndex ON `heartBeatData` (`uid` );");

            db.execSQL("CREATE INDEX IF NOT EXISTS uid_dayDataIndex ON `daydata` (`uid` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_dayDataIndex ON `daydata` (`date` );");


            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS heartBeatData_averagesIndex ON heartBeatData_averages (uid, dateSave, hourSave, rounded_10min);");
        }

        else if (oldVersion > 2 && newVersion >= 5) {
            // For an old version of 3 neither heart-rate table exists yet, so both are created
            // with the full current column set, followed by sleep_tracker and the indexes.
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
            // Every other version pair lands here. All ten tables are dropped, the countries table
            // included, and onCreate rebuilds them. A failure while dropping is logged and
            // onCreate still runs.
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
                db.execSQL("DROP TABLE IF EXISTS heartBeatData_averages");
                TagLogger.debug("DatabaseHelper", "onUpgrade Database");
            } catch (final SQLException e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", "SQLException onUpgrade TABLE USER_INFO" + e);
            }
            // onCreate uses plain CREATE TABLE for everything except countries. If a drop above
            // failed, the matching create throws inside onCreate's own catch, so later tables are
            // not created.
            this.onCreate(db);
        }
    }

    /***
     * Clear data from database
     */
    public void clearDatabase() {


        // Uses the shared instance rather than this.
        database = instance.getWritableDatabase();

        // All eight deletes share one transaction. countries and heartBeatData_averages are not in
        // the list and keep their rows.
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
            // Runs even after a caught SQLException, so the deletes that succeeded before the
            // failure are committed.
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
        // Only sets the shared connection. Callers use the returned instance for the actual reads
        // and writes.
        database = instance.getWritableDatabase();
        return instance;
    }

    /**
     * Keeps the shared database open; nothing is closed here.
     */
    @Override
    public void close() {
        // super.close() is never called, so the helper's connection stays open for the process.
        // This is why the cursors handed back by the query methods can be read after those methods
        // return.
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

        // Adds a row without checking for an existing uid. uid has no unique constraint, so a
        // second call for the same user makes a second row. The getters below loop over all
        // matching rows and keep the last one's value.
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


                // Marked successful even after a caught insert failure. The failed insert left
                // nothing to roll back.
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

        // Changes only rows that already have this uid. If there is no row, the update affects
        // zero rows and nothing is created.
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
                // The skinName argument is stored in the buddy_type column. saveUserProfile looks
                // that value up in R.array.adapter_devices.
                values.put("buddy_type", skinName);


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

    //updates the daily target flag of the user


    public void updateDailyTargetSet(String uid, boolean isTargetSet) {

        try {
            database = instance.getWritableDatabase();

            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();

                // ContentValues binds the boolean as 1 or 0, which this TEXT column stores as '1'
                // or '0'.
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

        // Two writes in one transaction: the user's current activity and active mover on userinfo,
        // then an upsert of the deviceinfo row keyed by uid and device type, where active_movers
        // doubles as the type.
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

                    database.update("userinfo", values, "uid=?", new String[]{String.valueOf(uid)});
                    String query = "SELECT * FROM deviceinfo where uid=? and device_type=?";
                    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(active_movers)});
                    // If a row for this uid and type exists, it is updated only when udid is
                    // non-null, so a null udid leaves the stored device_id alone. If none exists,
                    // a row is inserted even with a null udid.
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
        // The model's buddy_type is looked up in the skin array. An unknown value falls back to
        // index 2, so the array must have at least three entries.
        String[] skinValues = context.getResources().getStringArray(R.array.adapter_devices);

        int skinIndex = Arrays.asList(skinValues).indexOf(getPersonalInformationModel.getMyAccount().getBuddy_type());

        if (skinIndex >= 0) {
            // The index and the name are applied as two separate preference edits. This happens
            // before the database write and is kept even if that write fails.
            preferences.edit().putString("skin_index", String.valueOf(skinIndex)).apply();
            preferences.edit().putString("skin", getPersonalInformationModel.getMyAccount().getBuddy_type()).apply();
        } else {
            preferences.edit().putString("skin_index", "2").apply();
            preferences.edit().putString("skin", skinValues[2]).apply();
        }

        try {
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

                // getMover() is used without a null check here. A null array throws before the
                // database is touched; the exception ends the transaction without marking it
                // successful and is logged by the outer catch.
                ContentValues[] values1 = new ContentValues[getPersonalInformationModel.getMover().length];

                for (int i = 0; i < getPersonalInformationModel.getMover().length; i++) {
                    values1[i] = new ContentValues();
                    values1[i].put("uid", uid);
                    values1[i].put("device_id", getPersonalInformationModel.getMover()[i].getUdid());
                    values1[i].put("device_type", getPersonalInformationModel.getMover()[i].getName());
                }

                try {

                    String query = "SELECT * FROM userinfo where uid=?";

                    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
                    String[] user = new String[cursor.getCount()];
                    // An existing row for the uid is updated in place and keeps its id.
                    // replaceOrThrow inserts only when the select returned nothing.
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
                    // Each mover is upserted on its own, keyed by uid and device_type, so movers
                    // not in the model stay in deviceinfo.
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
        // Unlike saveUserProfile there is no outer catch. A null personal, account or others
        // section throws to the caller after the transaction ends without being marked successful,
        // so nothing is written.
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
            // With no mover array the device rows are left untouched and only userinfo is updated.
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
                        // The user's devices are reread for every mover, so a row inserted for an
                        // earlier mover in this loop is seen by later ones.
                        String query = "SELECT * FROM deviceinfo where uid=?";
                        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
                        String[] deviceTypes = new String[cursor.getCount()];
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            boolean found = false;
                            for (int i = 0; i < cursor.getCount(); i++) {
                                deviceTypes[i] = cursor.getString(cursor.getColumnIndex("device_type"));
                                if (deviceTypes[i].equalsIgnoreCase(values1[j].getAsString("device_type"))) {
                                    found = true;
                                }
                                cursor.moveToNext();
                            }
                            // The case-insensitive match picks update; otherwise a new row is
                            // inserted for this type.
                            if (found) {
                                database.update("deviceinfo", values1[j], "uid=? and device_type=?", new String[]{String.valueOf(uid), String.valueOf(values1[j].getAsString("device_type"))});
                            } else {
                                database.replaceOrThrow("deviceinfo", null, values1[j]);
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

        // The caller must close the returned cursor. hasUserInfo and hasCompleteUserInfo rely on
        // it.
        database = instance.getReadableDatabase();

        Cursor queryUserInfo = database.rawQuery(
                "select * from userinfo  where uid=  ?"
                , new String[]{String.valueOf(uid)});

        return queryUserInfo;

    }

    /**
     * Loads Personal Information of User
     * @param uid User Id
     * @return  The Method returns the
     * Personal Information Data of the user which is using the application
     */
    public GetPersonalInformationModel loadPersonalInformation(String uid)
    {
        // Each call starts from empty sections. With no stored row the model comes back with every
        // field null; with several rows the last row's values win.
        personalInformation = new GetPersonalInformationModel();
        personalInformation.setPersonalInfo(new PersonalInfo());
        personalInformation.setMyAccount(new MyAccount());
        personalInformation.setOthers(new Others());

        String query;
        try {
            query = "select * from userinfo  where uid=  ?";
            database = instance.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{uid});
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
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
        // Defaults to "0" when the user has no row. A row whose column is NULL yields null, which
        // insertWristBandData tests separately. Any exception also leaves "0".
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
        // Returns the last matching row's device_active, or null. insertAggregateHourlyData calls
        // equalsIgnoreCase on the result, so a null there sends the running branch into its catch.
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
        // Index 0 holds device_active and index 1 activity_current. Both stay null when the user
        // has no row.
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

        // Changes only an existing row. The uid is part of the values, but since the where clause
        // selects that same uid it is written back unchanged.
        database = instance.getWritableDatabase();

        database.beginTransaction();
        try {
            ContentValues val = new ContentValues();
            val.put("uid",uid);
            val.put("device_active",activeDevice);
            val.put("activity_current",currentActivity);

            try {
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
        // Returns null rather than an empty array when the user has no devices, so callers must
        // check for null.
        String query;

        try {
            query = "SELECT * FROM deviceinfo where uid=?";
            database = instance.getReadableDatabase();
            // With no rows the user has no movers, not the ones of the last call.
            movers = null;

            Cursor cursor = database.rawQuery(query, new String[]{uid});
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
        // If the removed type is the active mover, device_active is first set to an empty string.
        // The comparison uses equals, so case must match. A null deviceType throws, rolls the
        // transaction back and returns false.
        boolean isDeleted = false;
        String query;

        try
        {
            query = "SELECT * FROM userinfo where uid=?";
            database = instance.getWritableDatabase();

            database.beginTransaction();
            try
            {
                Cursor cursor = database.rawQuery(query, new String[]{uid});
                if (cursor.getCount() != 0) {

                    cursor.moveToFirst();
                    do
                    {
                        String activeMover = cursor.getString(cursor.getColumnIndex("device_active"));

                        if(deviceType.equals(activeMover))
                        {
                            ContentValues val = new ContentValues();
                            val.put("device_active","");

                            database.update("userinfo",val,"uid=?",new String[]{uid});

                        }

                    }while (cursor.moveToNext());

                }

                cursor.close();

                // The delete is limited to uid and matches on device id or device type. Any of the
                // user's deviceinfo rows sharing either value is removed.
                int deleted  = database.delete("deviceinfo","uid=? and (device_id=? or device_type=?)", new String[]{uid, deviceId, deviceType});

                // true when at least one deviceinfo row was removed, even if device_active was not
                // touched.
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
        // Deletes the devices of every user, not just the current one.
        database = instance.getWritableDatabase();

        try
        {
            database.beginTransaction();
            try {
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
        // Same lookup as getActiveDevice but defaults to "0" instead of null when the user has no
        // row.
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
        // With several devices the value comes from the last row the cursor returns. The query has
        // no ORDER BY, so which device that is depends on SQLite's row order.
        String deviceId = null;
        String query;
        try {
            query = "SELECT * FROM deviceinfo where uid=?";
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
        // String concatenation turns a NULL first or last name into the text "null", so a user
        // with only a first name stored reads as that name followed by " null".
        String fullName = null;
        try {
            String query = "SELECT * FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{mUserId});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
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
        // The last matching row wins, and it is null when the user has no row.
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
        // Looks the target up in daydata for the given date string, which must match the stored
        // date text exactly. Defaults to "0".
        String totalTarget = "0";
        String query;
        try {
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
        // Same effect as updateSubscribedMoves but without the inner catch: a failed update skips
        // setTransactionSuccessful and rolls back.
        try
        {
            database = instance.getWritableDatabase();

            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("subscribed_moves", subscribedMoves);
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
        // Returns '1' or '0' as written by updateDailyTargetSet, the column's NULL when it was
        // never set, or null when the user has no row.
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

        // Same lookup pattern as the other userinfo getters, reading subcription_plan_id.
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
        // Returns the last matching row's account_type, or null.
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
        // Counts the rows returned by queryUserInfo. Any row at all counts, whatever its columns
        // hold.
        boolean result = false;
        try {
            database = instance.getReadableDatabase();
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
        // The user counts as complete only when dob, buddy_name, buddy_type, gender, height and
        // weight are all non-null. Empty strings pass, and with several rows the last row decides.
        boolean result = false;
        try {
            database = instance.getReadableDatabase();
            Cursor cursor = instance.queryUserInfo(userId);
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
        // true when the last matching row has any non-null plan id.
        boolean result = false;
        try {
            String query = "SELECT subcription_plan_id FROM userinfo where uid=?";
            database = instance.getReadableDatabase();


            Cursor cursor = database.rawQuery(query, new String[]{userId});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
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
        // The last device row decides. A user whose last-returned device has a NULL id gets false
        // even if another device has one.
        boolean result = false;

        try {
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

    /**
     * Sanitizes the model, posts an upload task, merges the three activities into the stored hour,
     * writes or inserts the hourly row, reconciles it with the band count, then rebuilds the day
     * row from the sum of all the day's hours. A final task is posted after the transaction.
     * heartBeatsData is a string forwarded unchanged to both tasks.
     */
    public void insertAggregateHourlyData(String uid, AggregateHourlyDataModel aggData, String heartBeatsData) {

        // sanitizeModel changes the caller's object in place and returns it, so negative values
        // are zeroed in the caller's model as well.
        AggregateHourlyDataModel aggregateHourlyDataModel = sanitizeModel(aggData);

        // Posted to the main looper before anything is written. It runs on a later turn of the
        // main thread, never inside this method.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendAggregateHourlyDataWithMethodTask(DatabaseHelper.this, aggregateHourlyDataModel, heartBeatsData));
        // The three step strings are joined, not added: "12", "0" and "3" log as 1203.
        TagLogger.debug("insertAggregateHourlyData aggregateHourlyDataModel", aggregateHourlyDataModel.getUser_steps_walking() + aggregateHourlyDataModel.getUser_steps_running() + aggregateHourlyDataModel.getUser_steps_cycling());
        database = instance.getWritableDatabase();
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
            // Calendar.MONTH is zero-based, so adding one turns March's 2 into 3, and padding
            // gives "03". Days are padded the same way.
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
            // A one-character hour is padded, for example "7" becomes "07", so the row matches the
            // two-digit hours that other methods build from the clock.
            if (aggregateHourlyDataModel.getUser_hour().trim().length() == 1) {
                hourDataContentValues.put(HOUR_COLUMN, "0" + aggregateHourlyDataModel.getUser_hour());
            } else {
                hourDataContentValues.put(HOUR_COLUMN, aggregateHourlyDataModel.getUser_hour());
            }

            String uidArg = String.valueOf(uid);
            String hourArg = hourDataContentValues.getAsString(HOUR_COLUMN);
            String dateArg = String.valueOf(aggregateHourlyDataModel.getUser_date());
            // The argument order uid, hour, date follows the placeholder order in the three
            // per-activity selects and in the update further down.
            String[] hourArgs = new String[]{uidArg, hourArg, dateArg};

            // GROUP BY hour, with the hour fixed by the where clause, returns at most one row even
            // when duplicate rows exist for the hour.
            String hourDataWalking = "SELECT " + STEPS_WALKING_COLUMN + "," + CALORIES_WALKING_COLUMN + "," + DIST_WALKING_COLUMN + "," + TIME_WALKING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";
            String hourDataRunning = "SELECT " + STEP_RUNNING_COLUMN + "," + CALORIES_RUNNING_COLUMN + "," + DIST_RUNNING_COLUMN + "," + TIME_RUNNING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";
            String hourDataCycling = "SELECT " + STEPS_CYCLING_COLUMN + "," + CALORIES_CYCLING_COLUMN + "," + DIST_CYCLING_COLUMN + "," + TIME_CYCLING_COLUMN + " from hourlydata where " + UID_COLUMN + "=? and " + HOUR_COLUMN + "= ? and " + DATE_COLUMN + "= ? group by hour";

            Cursor cursor;
            Cursor runningCursor;
            Cursor cyclingCursor;


            if (!database.isOpen()) {
                database = instance.getWritableDatabase();
                cursor = database.rawQuery(hourDataWalking, hourArgs);
            } else {
                cursor = database.rawQuery(hourDataWalking, hourArgs);
            }
            try {
                database = instance.getWritableDatabase();
                if (cursor.getCount() > 0) {
                    // With at most one row, moveToLast followed by moveToNext runs the loop body
                    // exactly once.
                    cursor.moveToLast();
                    do {
                        try {
                            // Stored and incoming values are added as floats. A stored "120" plus
                            // an incoming "30" is written as 150.0, so after the first merge the
                            // column holds text like "150.0", which Float.parseFloat still reads.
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
                    // A new hour takes the sanitized incoming walking values unchanged.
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
                                // For a device type other than "3", incoming running distance is
                                // scaled by 1.2 before being added to the stored value: an
                                // incoming 100 plus a stored 50 gives 170. A null active device
                                // throws here and the catch zeroes the running values.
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
                            // As for walking, a failure zeroes every running value of the hour.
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
                    // The cycling merge follows the walking pattern without any device adjustment.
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
            // The flag comes from the model. insertWristBandData always passes false, so band data
            // is queued for upload.
            hourDataContentValues.put("sent_to_server", aggregateHourlyDataModel.isSent_to_server());
            // Refreshed here because updateHourlyCounts, reached below, reads the deviceType
            // field.
            deviceType = getActiveDevice(uid);
            SharedPreferences preferences = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
            // isActiveTrackerSwitch from the "currentWbData" preferences is one of the conditions
            // that make updateHourlyCounts only refresh the hour's sleep_tracker.
            boolean isActiveTrackerSwitch = preferences.getBoolean("isActiveTrackerSwitch", false);
            String activity = instance.getCurrentActivity(uid);
            // The values are escaped with DatabaseUtils.sqlEscapeString and inlined, so the string
            // is a complete query. The same string is handed to SendContentValuesTask at the end.
            hourDataSelectionSql = "SELECT * FROM hourlydata where " + UID_COLUMN + "=" + DatabaseUtils.sqlEscapeString(uidArg) + " and " + DATE_COLUMN + " = " + DatabaseUtils.sqlEscapeString(dateArg) + " and " + HOUR_COLUMN + " = " + DatabaseUtils.sqlEscapeString(hourArg);
            Cursor hourDatacursor = null;
            try {
                hourDatacursor = database.rawQuery(hourDataSelectionSql, null);
                // An existing hour is overwritten with the merged values, reconciled against the
                // band count, and then every zero sleep_tracker for the user is filled.
                if (hourDatacursor.getCount() > 0) {
                    hourDatacursor.moveToFirst();
                    do {
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        String hr = "" + hour;
                        if (hr.trim().length() == 1) {
                            hr = "0" + hour;
                        }

                        database.update("hourlydata", hourDataContentValues, UID_COLUMN + "=? and " + HOUR_COLUMN + "=? and " + DATE_COLUMN + " = ?", hourArgs);
                        this.updateHourlyCounts(uid, aggregateHourlyDataModel.getUser_date(), hourArg, preferences, isActiveTrackerSwitch, activity);
                        this.fillSleepTracker(uid);

                    } while (hourDatacursor.moveToNext());
                } else {
                    // A new hour is inserted, and its sleep_tracker is then set to the sum of its
                    // three step columns.
                    database.replaceOrThrow("hourlydata", null, hourDataContentValues);
                    Cursor insertedCursor = database.rawQuery(hourDataSelectionSql, null);

                    this.setSleepTrackerForHour(uid, aggregateHourlyDataModel.getUser_date(), hourArg);

                    insertedCursor.close();
                }
                hourDatacursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            hourDatacursor.close();

            // The user's subscribed_moves becomes the day's totalTarget. With several user rows
            // the last one wins.
            String selectQuery = "SELECT * FROM userinfo where " + UID_COLUMN + "=?";
            Cursor userDaycursor = database.rawQuery(selectQuery, new String[]{uidArg});

            String target1 = null;
            if (userDaycursor.getCount() > 0) {
                userDaycursor.moveToFirst();
                do {
                    target1 = userDaycursor.getString(userDaycursor.getColumnIndex("subscribed_moves"));

                } while (userDaycursor.moveToNext());

            }
            userDaycursor.close();
            // Sums every hourly row of this uid and date. SQLite reads numeric text such as
            // "150.0" as a number, so hours holding 150.0 and 40 walking steps give about 190 for
            // the day.
            USER_HOURLY_TOTAL = "SELECT SUM(" + STEPS_WALKING_COLUMN + ") as totalStepWalking,SUM(" + STEP_RUNNING_COLUMN + ") as totalStepRunning,SUM(" + STEPS_CYCLING_COLUMN + ") as totalStepCycling,SUM(" + CALORIES_WALKING_COLUMN + ") as totalCalWalking,SUM(" + CALORIES_RUNNING_COLUMN + ") as totalCalRunning,SUM(" + CALORIES_CYCLING_COLUMN + ") as totalCalCycling,SUM(" + DIST_WALKING_COLUMN + ") as totalDisWalking,SUM(" + DIST_RUNNING_COLUMN + ") as totalDisRunning,SUM(" + DIST_CYCLING_COLUMN + ") as totalDisCycling,SUM(" + TIME_WALKING_COLUMN + ") as totalTimewalking,SUM(" + TIME_RUNNING_COLUMN + ") as totalTimeRunning,SUM(" + TIME_CYCLING_COLUMN + ") as totalTimeCycling FROM hourlydata where " + UID_COLUMN + "=" + DatabaseUtils.sqlEscapeString(uidArg) + " and " + DATE_COLUMN + " = " + DatabaseUtils.sqlEscapeString(dateArg);
            dayDataContentValues = new ContentValues();
            Cursor userTotalHourlyCursor = null;
            try {
                userTotalHourlyCursor = database.rawQuery(USER_HOURLY_TOTAL, null);
                if (userTotalHourlyCursor.getCount() > 0) {
                    // An aggregate query without GROUP BY always returns exactly one row. With no
                    // matching hours every SUM is NULL and getString returns null, so the loop
                    // still writes the day row once.
                    userTotalHourlyCursor.moveToLast();
                    do {
                        dayDataContentValues.put(UID_COLUMN, uid);
                        dayDataContentValues.put(DATE_COLUMN, aggregateHourlyDataModel.getUser_date());
                        // The day row's hour column records the hour of the latest merge, not a
                        // whole-day value.
                        dayDataContentValues.put(HOUR_COLUMN, aggregateHourlyDataModel.getUser_hour());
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
                        // One day row per uid and date: it is updated when present and inserted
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
            String selectQuery2 = "select * from daydata where " + UID_COLUMN + "= ? and " + DATE_COLUMN + "= ?";

            database = instance.getWritableDatabase();
            // This reread only feeds the log line below. It does not change any stored values.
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
                if(!FlagStore.isFinished()){
                    this.initialized = true;
                    // The upload load runs inside the still-open transaction of this merge.
                    this.loadUnsentHourlyData();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


        handler = new Handler(Looper.getMainLooper());
        // Posted only after the transaction has ended. If anything above throws, this line is
        // never reached, because the exception leaves the method first.
        handler.post(new SendContentValuesTask(DatabaseHelper.this, hourDataSelectionSql, hourDataContentValues, USER_HOURLY_TOTAL, dayDataContentValues, heartBeatsData));
    }

    // Reconciles the stored hourly steps and sleep tracker values with the step count reported by the device
    private void updateHourlyCounts(String uid, String date, String hour, SharedPreferences userPref, boolean isActiveModeEnabled, String currenrActivity) {
        // When the hour is "00", the active-tracker switch is on, or the device type is not "1",
        // "2" or "4", the hour's sleep_tracker is only set from its own steps. Otherwise the
        // stored steps are reconciled with the band's running total in currentWbSteps.
        if (hour.equalsIgnoreCase("00") || isActiveModeEnabled ||(!(deviceType.equalsIgnoreCase("1")
                || deviceType.equalsIgnoreCase("2") || deviceType.equalsIgnoreCase("4")))) {
            setSleepTrackerForHour(uid, date, hour);
        } else {
            int steps = 0;
            Integer wbStepsData = 0;
            // Sums walking, running and cycling over every hourlydata row whose date matches, with
            // no uid condition.
            String stepsQuery = "select sum(steps_walking+steps_running+steps_cycling) as totalSteps from hourlydata where date=?";
            Cursor cursor = database.rawQuery(stepsQuery, new String[]{date});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                steps = cursor.getInt(cursor.getColumnIndex("totalSteps"));
                // currentWbSteps must be integer text. A value like "950.0" makes parseInt throw
                // out of this method and out to its caller.
                wbStepsData = Integer.parseInt(userPref.getString("currentWbSteps", "0"));
            }
            cursor.close();

            if (! (steps == wbStepsData)) {
                // A band total higher than the stored sum is added to this hour. With 800 stored
                // and 950 reported, 150 steps go to the current activity's column for the hour. A
                // lower band total changes nothing.
                int deviceTotalStepsValue = wbStepsData - steps;

                if(deviceTotalStepsValue > 0){
                    String currentActivityQuery = "update hourlydata set steps_walking=steps_walking+"+deviceTotalStepsValue+" where uid=? and " +
                            "date = ? and hour = ?";

                    // Activity "2" books the difference as running and "3" as cycling. "1" and any
                    // other value keep walking, but a null activity throws in the switch.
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

            // The band total minus the day's summed sleep_tracker is written as this hour's
            // sleep_tracker, replacing its old value. With 950 reported and 700 summed, the hour
            // gets 250; nothing changes when the difference is zero or negative.
            String query = "select sum(sleep_tracker) as totalSleepTrackerMoves from hourlydata where date=?";
            Cursor c2 = database.rawQuery(query, new String[]{date});

            if (c2.getCount() > 0) {
                c2.moveToFirst();

                int sleepTrackerMovesTotal = c2.getInt(c2.getColumnIndex("totalSleepTrackerMoves"));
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
     * Fills every hour of this uid, on any date, whose sleep_tracker equals 0 with the sum of its
     * three step columns. A NULL sleep_tracker does not equal 0, so such rows are left as they
     * are.
     */
    private void fillSleepTracker(String uid) {
        String query = "update hourlydata set sleep_tracker=(steps_walking + steps_running + steps_cycling)" +
                " where uid=? and sleep_tracker = 0";
        System.out.println(query);
        database.execSQL(query, new Object[]{uid});
    }

    /**
     * The subquery reads the same hour's steps. If any step column is NULL the sum is NULL, and
     * sleep_tracker becomes NULL.
     */
    private void setSleepTrackerForHour(String uid, String date, String hour) {
        String query = "update hourlydata set sleep_tracker=(select (steps_walking + steps_running + steps_cycling) as 'totalSteps' FROM hourlydata where uid=?" +
                " and date = ? and hour = ?) where uid=? and date = ? and hour = ?";
        System.out.println(query);
        database.execSQL(query, new Object[]{uid, date, hour, uid, date, hour});
    }

    /**
     * Each negative value is replaced by "0": a steps_walking of "-5" becomes "0". All checks
     * share one try, so the first null or unparsable field ends the checking and the fields after
     * it are left as they are.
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


    /**
     * Overwrites the hour with the model's values rather than adding to them, then reconciles it
     * with the band count. Date and hour are used as given, without padding, so an hour of "7"
     * will not match a stored "07".
     */
    public void saveAggregateHourly(String uidN, AggregateHourlyDataModel aggregateHourlyDataModel) {

        handler=new Handler(Looper.getMainLooper());
        SendAggregateHourlyDataTask hourMoveDataTask= new SendAggregateHourlyDataTask(this,aggregateHourlyDataModel);
        // Posted before the write, like the other upload tasks in this class.
        handler.post(hourMoveDataTask);
        deviceType = getActiveDevice(uidN);
        SharedPreferences userPref = context.getSharedPreferences("currentWbData", Context.MODE_PRIVATE);
        boolean isActiveModeEnabled = userPref.getBoolean("isActiveTrackerSwitch", false);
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
                    database.update("hourlydata", c, UID_COLUMN + "=? and date = ? and hour = ?", new String[]{uidN, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour()});
                    updateHourlyCounts(uidN, aggregateHourlyDataModel.getUser_date(), aggregateHourlyDataModel.getUser_hour(), userPref, isActiveModeEnabled, currenrActivity);
                }
                else{
                    // replace returns -1 instead of throwing on failure. After the insert, every
                    // zero sleep_tracker for the user is filled.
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


    /**
     * Writes one hourly row from the model: getWs, getRs and getCs go to the step columns, the c-,
     * t- and d-getters to calories, time and distance, and getStm to sleep_tracker. An existing
     * hour is merged by addition only when the received steps are higher.
     */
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
        String currentHour="" + hour;
        // The clock hour is padded to two digits so it can be compared with the model's hour
        // string.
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

            // Only the current hour of today is stored as unsent. Every other hour is written as
            // already sent.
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
                        TagLogger.debug("Insert DAyDATa",activityStatusDataModel.getDate()+"----"+cursor.getString(cursor.getColumnIndex("date")));
                        if(activityStatusDataModel.getDate().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("date")))
                                && activityStatusDataModel.getHour().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("hour")))) {
                            ContentValues updatedValues= new ContentValues();
                            updatedValues.put(UID_COLUMN, uidN);
                            updatedValues.put("date", activityStatusDataModel.getDate());
                            float receivedSteps=Float.parseFloat(activityStatusDataModel.getWs())+Float.parseFloat(activityStatusDataModel.getRs()) + Float.parseFloat(activityStatusDataModel.getCs());
                            float existingSteps=Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")))
                                    +Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running"))) + Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                            // Merging happens only when the received total is higher. With a
                            // stored 100 and a received 150, the row becomes 250; a received 80
                            // writes nothing, and the hour is only reconciled.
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

                                // The same where clause as the select, with values parsed to
                                // floats, so the columns hold text like "250.0" afterwards.
                                database.updateWithOnConflict("hourlydata", updatedValues, "uid=? and hour=? and date= ?", new String[]{uidN, activityStatusDataModel.getHour(), activityStatusDataModel.getDate()}, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                            updateHourlyCounts(uidN, activityStatusDataModel.getDate(), activityStatusDataModel.getHour(), userPref,isActiveModeEnabled, currenrActivity);
                        }
                        else{
                            updateHourlyCounts(uidN, activityStatusDataModel.getDate(),  activityStatusDataModel.getHour(), userPref, isActiveModeEnabled, currenrActivity);
                        }
                    }while (cursor.moveToNext());
                    // After the merge, every zero sleep_tracker for the user is filled from its
                    // steps.
                    fillSleepTracker(uidN);
                }
                else{
                    // A new hour gets the full row, sent flag included. setSleepTrackerForHour
                    // then replaces the sleep_tracker just written with the hour's step sum.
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
        // The caller owns and must close the returned cursor.
        database=instance.getReadableDatabase();
        String query="select * from hourlydata "+" where uid="+" ? and date= ?";
        Cursor cursor= database.rawQuery(query,new String[]{uid, date});
        return cursor;
    }


    /**
     * Every hourly row of the uid, on every date. The caller closes the cursor.
     */
    public Cursor getAllHourlyData(String uid) {
        database=instance.getReadableDatabase();
        String query="select * from hourlydata "+" where uid="+" ?";
        Cursor cursor= database.rawQuery(query,new String[]{uid});
        return cursor;

    }

    /**
     * Selects the rows whose sent_to_server holds 'true' or '1', the values a row gets once
     * updateSentToServerHourData has run for it.
     */
    public Cursor getUnsentHourlyData(String uid) {

        database = instance.getReadableDatabase();
        String query = "select * from hourlydata " + " where uid=" + " ? and (sent_to_server= " + " 'true' or sent_to_server= '1')";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        return cursor;
    }

    /**
     * Totals each measure over the three activities and truncates to whole numbers: 1234.7 steps
     * becomes "1234". With no day row every value is "0". moveToLast followed by moveToNext means
     * only the last matching row is read.
     */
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
        model.setUser_steps(String.valueOf((int) steps));
        model.setUser_calories(String.valueOf((int) calories));
        model.setUser_distance(String.valueOf((int) distance));
        model.setUser_time(String.valueOf((int) time));
        return model;
    }

    /**
     * The caller closes the cursor. Date matching is exact text equality.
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
     * All day rows of the user, in SQLite's row order.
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
     * buddy is an hourlydata row id taken from entries, and the uid comes from preferences. The
     * row's flag changes only when its hour differs from the current clock hour, so an earlier
     * day's row whose hour equals the current hour keeps its flag.
     */
    public void updateSentToServerHourData(String buddy, boolean sent_to_server) {

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String hour_value = String.valueOf(hour);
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
                        // Each update gets its own short transaction, separate from the read
                        // above.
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

    /**
     * Same as setSubscribedMoves, except that a failed update is logged and the transaction still
     * commits.
     */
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

    /**
     * Matches updateSubscriptionPlan's effect, reaching the table through the USERINFO_TABLE
     * constant.
     */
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

    /**
     * buddy here is a uid. The same update runs once per matching userinfo row, each time in its
     * own transaction, so the final state equals one update.
     */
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
     * The upload task is posted before any check, so it is posted even when the method returns
     * early. Then the band row is stored and turned into an hourly model for the current activity,
     * and insertAggregateHourlyData merges it.
     */
    public void insertWristBandData(String buddy, WristBandDataResponseModel wristBandDataResponseModel) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new SendWristBandDataTask(this,wristBandDataResponseModel));
        TagLogger.debug("insertWristBandData wristBandDataResponseModel", "" + wristBandDataResponseModel.getSteps());
        String currentActivity = instance.getCurrentActivity(buddy);
        // The activity lookup runs before this null check. A null uid makes the lookup fail inside
        // its own catch and return "0", and the method stops here.
        if(buddy==null)
            return;
        if(currentActivity==null)
            return;
        // "0" is also what getCurrentActivity returns for an unknown user, so users without a
        // profile row are skipped.
        if (currentActivity.equalsIgnoreCase("0"))
            return;
        if (wristBandDataResponseModel == null) {
            return;
        }
        // pairSteps and steps are the only band fields required. Other nulls go into the row as
        // they are.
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
                // An existing band row for the uid is overwritten. Otherwise the first row is
                // inserted.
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
            // Records the time of this band sync in "currentWbData" as epoch milliseconds.
            sharedPreferences.edit().putLong("lastSyncWbDataTimestamp", Calendar.getInstance().getTimeInMillis()).apply();

            sharedPreferences.getBoolean("isActiveTrackerSwitch", false);
            AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();

            // The pair date and hour select the hourly row. insertAggregateHourlyData pads a
            // one-digit hour.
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
                // For any other activity all twelve values stay null. sanitizeModel stops at the
                // first null, and the merge then zeroes or stores nulls.
                default:
                    break;
            }
            aggregateHourlyDataModel.setSent_to_server(false);
            // insertAggregateHourlyData opens its own transaction on the same connection, which
            // Android nests inside this one. Its writes commit only when this outer transaction
            // ends successfully.
            instance.insertAggregateHourlyData(buddy, aggregateHourlyDataModel,"insertWristBandData");
            TagLogger.error("aggregateHourlyDataModel wristBandDataResponseModel", aggregateHourlyDataModel.getUser_steps_walking() + " " + aggregateHourlyDataModel.getUser_steps_running() + " "
                    + aggregateHourlyDataModel.getUser_time_cycling() + " " + aggregateHourlyDataModel.getUser_hour() + " " + aggregateHourlyDataModel.getUser_date());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }
    /**
     * Stores only the band row. No hourly merge follows, and newInstance goes unchanged to the
     * posted task.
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
     * Matches only when pairDate is stored in the same text form that AppUtils.todayDate returns.
     * The caller closes the cursor.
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
     * Every band row of the user. Since the insert methods keep one row per uid, this is normally
     * that single row.
     */
    public Cursor getBandDataCursor(String id) {
        String sql = "";
        Cursor cursor = null;

        sql = "select * from " + BAND_DATA_TABLE + "  where uid= ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

        return cursor;

    }

    /**
     * Filters on uid alone and returns the same rows as getBandDataCursor.
     */
    public Cursor getBandDataCursorByUid(String uid, String type, String sync_status, String sync_action) {
        String sql = "";
        Cursor cursor = null;
        sql = "select * from " + BAND_DATA_TABLE + "  where uid= ?";
        database = instance.getReadableDatabase();
        cursor = database.rawQuery(sql, new String[]{String.valueOf(uid)});
        return cursor;
    }


    /**
     * The first delete removes every row of the uid. The loop repeats it once per row found, and
     * the method returns true when at least one row existed.
     */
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
                    do {
                        database.delete(USERINFO_TABLE, "uid=?", new String[]{String.valueOf(id)});
                       recordDeleted=true;
                    } while (cursor.moveToNext());
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", " Exception deleteUserInfo TABLE USER_INFO " + e);
        }
        return recordDeleted;
    }

    /**
     * null when the user has no row or the column was never set by updateBuddyInfoHourData.
     */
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

    /**
     * Adds the three step columns of the day row and truncates: 1200.0 + 300.0 + 0 gives "1500".
     * Only the last matching row is read, and a parse error leaves "0".
     */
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
                cursor.moveToLast();
                do {
                    ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                    rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                    cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                    steps = String.valueOf((int) (ws + rs + cs));

                    TagLogger.debug("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
                } while (cursor.moveToNext());
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }

    /**
     * Same calculation as getStepsForDate for today's date string from AppUtils.todayDate.
     */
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
                cursor.moveToLast();
                do {
                    ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                    rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                    cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                    steps = String.valueOf((int) (ws + rs + cs));

                    TagLogger.debug("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
                } while (cursor.moveToNext());
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }

    /**
     * Adds the step totals of the current and previous clock hour among today's rows. With 300 in
     * "14" and 200 in "13" it returns 500. With two or fewer rows for today it returns 0.
     */
    public int getRecentHourSteps(String uid) {
        float ws;
        float rs;
        float cs;
        float totalPrevious = 0;
        float totalSpecific = 0;
        Calendar calender = Calendar.getInstance();
        String requiredHour = "" + calender.get(Calendar.HOUR_OF_DAY);
        if (requiredHour.trim().length() == 1) {
            requiredHour = "0" + calender.get(Calendar.HOUR_OF_DAY);
        }
        Calendar calender1 = Calendar.getInstance();
        // At midnight the previous hour is "23", but the query only reads today's date, so that
        // hour is never found and contributes 0.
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
            if (cursor.getCount() > 2) {
                cursor.moveToFirst();
                do {

                    if (cursor.getString(cursor.getColumnIndex("hour")).equalsIgnoreCase(requiredHour)) {
                        ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                        rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                        cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                        totalSpecific = ws + rs + cs;
                        // After the current hour is found the cursor jumps to the last row, so
                        // rows between it and the last one are not examined for the previous hour.
                        cursor.moveToLast();

                    }


                    if (cursor.getString(cursor.getColumnIndex("hour")).equalsIgnoreCase(requiredHourPrevious)) {
                        ws = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_walking")));
                        rs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_running")));
                        cs = Float.parseFloat(cursor.getString(cursor.getColumnIndex("steps_cycling")));
                        totalPrevious = ws + rs + cs;


                    }
                } while (cursor.moveToNext());

                steps = (int) (totalSpecific + totalPrevious);

                TagLogger.debug("DatabaseHelper", "doGetUserYesterdayMoves TABLE_USER_DAYDATA," + steps);
            } else {
                steps = 0;
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("DatabaseHelper", "Exception doGetUserYesterdayMoves TABLE_USER_DAYDATA," + e);

        }
        return steps;

    }


    /**
     * Upserts the day row by uid and date. A row for another date is overwritten and marked sent.
     * Today's row changes only when the incoming steps are higher, and it is then marked unsent.
     */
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
            cv.put("sent_to_server", true);
            String query;
            float tempSum;
            try {
                String[] selectionArgs = {String.valueOf(uid), String.valueOf(activityStatusDataModel.getDate())};
                query = "SELECT * FROM daydata where uid=? and date= ?";
                Cursor cursor = database.rawQuery(query, selectionArgs);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        TagLogger.debug("Insert DAyDATa", activityStatusDataModel.getDate() + "----" + cursor.getString(cursor.getColumnIndex("date")));

                        if (AppUtils.todayDate().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("date")))) {
                            ContentValues cv2 = new ContentValues();
                            cv2.put("uid", uid);
                            cv2.put("date", activityStatusDataModel.getDate());

                            // With 1200 steps stored for today and 1500 received, the row is
                            // rewritten and flagged false. A received 1100 leaves today's row as
                            // it is.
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
                            TagLogger.debug("DatabaseHelper", "Update _DAYDATA TABLE_USER_DAYDATA," + cv);
                            database.updateWithOnConflict("daydata", cv, "uid=? and date=?", selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
                        }


                    } while (cursor.moveToNext());

                } else {
                    // A new day row is stored with sent_to_server true.
                    database.replaceOrThrow("daydata", null, cv);
                }


                TagLogger.debug("DatabaseHelper", "Update _DAYDATA TABLE_USER_DAYDATA," + cv);

            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", " Exception Update _DAYDATA TABLE_USER_DAYDATA" + e);

            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


    }

    /**
     * The delete clears the alarms of every user before this user's eight rows are inserted, so
     * only one user's alarms are kept.
     */
    public void saveAlarms(String MyUserId, AlarmSet alarmSet) {

        try {
            database = instance.getWritableDatabase();
            database.beginTransaction();
            ContentValues cv[] = null;
            try {
                database.delete(ALARMS_TABLE, null, null);
                cv = new ContentValues[8];
                // Exactly eight rows are written. Every array from alarmSet needs at least
                // eight entries and the matrix needs eight rows of seven, or the loop throws
                // inside the transaction.
                for (int index = 0; index < 8; index++) {
                    cv[index] = new ContentValues();
                    cv[index].put("uid", MyUserId);
                    cv[index].put("alarmid", alarmSet.getAlarmIds()[index]);
                    cv[index].put("alarm_name", alarmSet.getLabels()[index]);
                    cv[index].put("alarm_type", alarmSet.getAlarmTypes()[index]);
                    cv[index].put("status", alarmSet.getStatuses()[index]);
                    cv[index].put("hour", alarmSet.getHours()[index]);
                    cv[index].put("min", alarmSet.getMinutes()[index]);
                    cv[index].put("sun", alarmSet.getDayFlags()[index][0]);
                    cv[index].put("mon", alarmSet.getDayFlags()[index][1]);
                    cv[index].put("tue", alarmSet.getDayFlags()[index][2]);
                    cv[index].put("wed", alarmSet.getDayFlags()[index][3]);
                    cv[index].put("thu", alarmSet.getDayFlags()[index][4]);
                    cv[index].put("fri", alarmSet.getDayFlags()[index][5]);
                    cv[index].put("sat", alarmSet.getDayFlags()[index][6]);
                    database.insertOrThrow(ALARMS_TABLE, null, cv[index]);

                }
                // Any exception in the loop skips this line, and endTransaction then rolls back
                // the delete as well.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }


            try {
                // Logged after the commit. A logging failure does not affect the stored alarms.
                TagLogger.debug("DatabaseHelper", "insert User Alrams info TABLE_USER_AlARMS" + new GsonBuilder().disableHtmlEscaping().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().serializeNulls().create().toJson(cv).toString());
            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.debug("DatabaseHelper", "Exception insert User ALarms info TABLE_USER_AlARMS" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts from eight default alarms with ids 0 to 7, type 1 and every flag 0, then fills
     * positions in cursor order. Fewer rows leave the remaining defaults. More than eight rows
     * throw inside the try, and the partly filled arrays are still returned.
     */
    public AlarmSet loadAlarms(String MyUserId) {
        AlarmSet alarmSet = new AlarmSet();
        int[] alarmIds = {0, 1, 2, 3, 4, 5, 6, 7};
        int[] hours = {0, 0, 0, 0, 0, 0, 0, 0};
        int[] minutes = {0, 0, 0, 0, 0, 0, 0, 0};
        int[] statuses = {0, 0, 0, 0, 0, 0, 0, 0};
        // The label array has nine entries while the others have eight. saveAlarms reads only the
        // first eight.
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
            if (cursor.getCount() != 0) {
                int index = 0;
                cursor.moveToFirst();
                do {
                    // getInt parses the numeric text in these TEXT columns. Non-numeric text reads
                    // as 0.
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
        alarmSet.setAlarmIds(alarmIds);
        alarmSet.setLabels(label);
        alarmSet.setStatuses(statuses);
        alarmSet.setAlarmTypes(alarmType);
        alarmSet.setHours(hours);
        alarmSet.setMinutes(minutes);
        alarmSet.setDayFlags(matrix);
        return alarmSet;
    }

    /**
     * true when any row of the uid is flagged 'false' or '0'. The cursor is opened only to count
     * rows.
     */
    public boolean hasUnsentHourlyData(String uid) {
        database = instance.getReadableDatabase();
        int count = 0;
        String query = "SELECT * from " + HOURLY_DATA_TABLE + " WHERE uid = ? and (sent_to_server = 'false' or sent_to_server = '0') ";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid)});
        count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    /**
     * Returns one activity's step count for today's hourly rows: key 1 walking, 2 running, 3
     * cycling, any other key 0. The uid comes from preferences. With a reset other than "0" the
     * result is 0.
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
        // Hour strings are remembered in hourList. After the first repeated hour every later row
        // is skipped.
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
                    // When date is today, rows from hour from onward are summed. With from "08"
                    // and walking rows 07:100, 08:50 and 09:30, key 1 gives 80. getInt reads "08"
                    // as 8.
                    if (reset.equalsIgnoreCase("0") && hourList != null && date.equalsIgnoreCase(dateData)) {
                        if (dbCursor.getInt(dbCursor.getColumnIndex("hour")) >= Integer.parseInt(from)) {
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
                        // When date is not today, the current clock hour's row replaces the
                        // running total and other rows add to it. For rows 09:30 then 10:20 at
                        // hour 10 the result is 20; if the hour-10 row came first it would be 50.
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
            // Without any hourly row for today, the day row's column for the key is used instead,
            // and the last row read wins.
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
            dayList.close();
        }
        dbCursor.close();


        return steps;
    }

	/**
	 * Returns the two-letter continent code, for example "EU" for "DE". Codes are compared
	 * exactly, so "de" finds nothing and gives null. An SQLException from the first query triggers
	 * the recovery below, after which the query is retried once.
	 */
	public String findContinent(String code){
		String continent = null;
		database = instance.getReadableDatabase();
		Cursor cursor;
		try{
			cursor = database.rawQuery("SELECT * from countries "+" WHERE countryCode = ?", new String[]{String.valueOf(code)});
		}catch (SQLException e) {
			e.printStackTrace();
			TagLogger.debug("DatabaseHelper", "Exception CREATE_TABLE_COUNTRIES" +e);
			// The countries table is missing: create and fill it, then query again.
			String countries ="CREATE TABLE IF NOT EXISTS 'countries' (\n" +
			"\t'idCountry' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"\t'countryCode' TEXT NOT NULL DEFAULT '',\n" +
			"\t'countryName' TEXT NOT NULL DEFAULT '',\n" +
			"\t'currencyCode' TEXT DEFAULT NULL,\n" +
			"\t'continentName' TEXT DEFAULT NULL,\n" +
			"\t'continent' TEXT DEFAULT NULL,\n" +
			"\t'isoAlpha3' TEXT DEFAULT NULL\n" +
			" )";
			database.execSQL(countries);
			// The same rows as onCreate's list, with accented names written as Unicode escapes.
			String insertCountries = "INSERT INTO 'countries' " +
			"('countryCode', 'countryName', 'currencyCode', 'continentName', 'continent', 'isoAlpha3') VALUES " +
			"('AD', 'Andorra', 'EUR', 'Europe', 'EU', 'AND'),('AE', 'United Arab Emirates', 'AED', 'Asia', 'AS', 'ARE'),('AF', 'Afghanistan', 'AFN', 'Asia', 'AS', 'AFG'),('AG', 'Antigua and Barbuda', 'XCD', 'North America', 'NA', 'ATG'),('AI', 'Anguilla', 'XCD', 'North America', 'NA', 'AIA'),('AL', 'Albania', 'ALL', 'Europe', 'EU', 'ALB'),('AM', 'Armenia', 'AMD', 'Asia', 'AS', 'ARM'),('AO', 'Angola', 'AOA', 'Africa', 'AF', 'AGO'),('AQ', 'Antarctica', '', 'Antarctica', 'AN', 'ATA'),('AR', 'Argentina', 'ARS', 'South America', 'SA', 'ARG'),('AS', 'American Samoa', 'USD', 'Oceania', 'OC', 'ASM'),('AT', 'Austria', 'EUR', 'Europe', 'EU', 'AUT'),('AU', 'Australia', 'AUD', 'Oceania', 'OC', 'AUS'),('AW', 'Aruba', 'AWG', 'North America', 'NA', 'ABW'),"
			+ "('AX', '\u00c5land', 'EUR', 'Europe', 'EU', 'ALA'),('AZ', 'Azerbaijan', 'AZN', 'Asia', 'AS', 'AZE'),('BA', 'Bosnia and Herzegovina', 'BAM', 'Europe', 'EU', 'BIH'),('BB', 'Barbados', 'BBD', 'North America', 'NA', 'BRB'),('BD', 'Bangladesh', 'BDT', 'Asia', 'AS', 'BGD'),('BE', 'Belgium', 'EUR', 'Europe', 'EU', 'BEL'),('BF', 'Burkina Faso', 'XOF', 'Africa', 'AF', 'BFA'),('BG', 'Bulgaria', 'BGN', 'Europe', 'EU', 'BGR'),('BH', 'Bahrain', 'BHD', 'Asia', 'AS', 'BHR'),('BI', 'Burundi', 'BIF', 'Africa', 'AF', 'BDI'),('BJ', 'Benin', 'XOF', 'Africa', 'AF', 'BEN'),('BL', 'Saint Barth\u00e9lemy', 'EUR', 'North America', 'NA', 'BLM'),('BM', 'Bermuda', 'BMD', 'North America', 'NA', 'BMU'),('BN', 'Brunei', 'BND', 'Asia', 'AS', 'BRN'),('BO', 'Bolivia', 'BOB', 'South America', 'SA', 'BOL'),('BQ', 'Bonaire', 'USD', 'North America', 'NA', 'BES'),('BR', 'Brazil', 'BRL', 'South America', 'SA', 'BRA'),('BS', 'Bahamas', 'BSD', 'North America', 'NA', 'BHS'),('BT', 'Bhutan', 'BTN', 'Asia', 'AS', 'BTN'),('BV', 'Bouvet Island', 'NOK', 'Antarctica', 'AN', 'BVT'),('BW', 'Botswana', 'BWP', 'Africa', 'AF', 'BWA'),('BY', 'Belarus', 'BYR', 'Europe', 'EU', 'BLR'),('BZ', 'Belize', 'BZD', 'North America', 'NA', 'BLZ'),('CA', 'Canada', 'CAD', 'North America', 'NA', 'CAN'),('CC', 'Cocos [Keeling] Islands', 'AUD', 'Asia', 'AS', 'CCK'),"
			+ "('CD', 'Democratic Republic of the Congo', 'CDF', 'Africa', 'AF', 'COD'),('CF', 'Central African Republic', 'XAF', 'Africa', 'AF', 'CAF'),('CG', 'Republic of the Congo', 'XAF', 'Africa', 'AF', 'COG'),('CH', 'Switzerland', 'CHF', 'Europe', 'EU', 'CHE'),('CI', 'Ivory Coast', 'XOF', 'Africa', 'AF', 'CIV'),('CK', 'Cook Islands', 'NZD', 'Oceania', 'OC', 'COK'),('CL', 'Chile', 'CLP', 'South America', 'SA', 'CHL'),('CM', 'Cameroon', 'XAF', 'Africa', 'AF', 'CMR'),('CN', 'China', 'CNY', 'Asia', 'AS', 'CHN'),('CO', 'Colombia', 'COP', 'South America', 'SA', 'COL'),('CR', 'Costa Rica', 'CRC', 'North America', 'NA', 'CRI'),('CU', 'Cuba', 'CUP', 'North America', 'NA', 'CUB'),('CV', 'Cape Verde', 'CVE', 'Africa', 'AF', 'CPV'),('CW', 'Curacao', 'ANG', 'North America', 'NA', 'CUW'),('CX', 'Christmas Island', 'AUD', 'Asia', 'AS', 'CXR'),('CY', 'Cyprus', 'EUR', 'Europe', 'EU', 'CYP'),('CZ', 'Czech Republic', 'CZK', 'Europe', 'EU', 'CZE'),('DE', 'Germany', 'EUR', 'Europe', 'EU', 'DEU'),('DJ', 'Djibouti', 'DJF', 'Africa', 'AF', 'DJI'),('DK', 'Denmark', 'DKK', 'Europe', 'EU', 'DNK'),('DM', 'Dominica', 'XCD', 'North America', 'NA', 'DMA'),('DO', 'Dominican Republic', 'DOP', 'North America', 'NA', 'DOM'),('DZ', 'Algeria', 'DZD', 'Africa', 'AF', 'DZA'),"
			+ "('EC', 'Ecuador', 'USD', 'South America', 'SA', 'ECU'),('EE', 'Estonia', 'EUR', 'Europe', 'EU', 'EST'),('EG', 'Egypt', 'EGP', 'Africa', 'AF', 'EGY'),('EH', 'Western Sahara', 'MAD', 'Africa', 'AF', 'ESH'),('ER', 'Eritrea', 'ERN', 'Africa', 'AF', 'ERI'),('ES', 'Spain', 'EUR', 'Europe', 'EU', 'ESP'),('ET', 'Ethiopia', 'ETB', 'Africa', 'AF', 'ETH'),('FI', 'Finland', 'EUR', 'Europe', 'EU', 'FIN'),('FJ', 'Fiji', 'FJD', 'Oceania', 'OC', 'FJI'),('FK', 'Falkland Islands', 'FKP', 'South America', 'SA', 'FLK'),('FM', 'Micronesia', 'USD', 'Oceania', 'OC', 'FSM'),('FO', 'Faroe Islands', 'DKK', 'Europe', 'EU', 'FRO'),('FR', 'France', 'EUR', 'Europe', 'EU', 'FRA'),('GA', 'Gabon', 'XAF', 'Africa', 'AF', 'GAB'),('GB', 'United Kingdom', 'GBP', 'Europe', 'EU', 'GBR'),('GD', 'Grenada', 'XCD', 'North America', 'NA', 'GRD'),('GE', 'Georgia', 'GEL', 'Asia', 'AS', 'GEO'),('GF', 'French Guiana', 'EUR', 'South America', 'SA', 'GUF'),('GG', 'Guernsey', 'GBP', 'Europe', 'EU', 'GGY'),('GH', 'Ghana', 'GHS', 'Africa', 'AF', 'GHA'),('GI', 'Gibraltar', 'GIP', 'Europe', 'EU', 'GIB'),('GL', 'Greenland', 'DKK', 'North America', 'NA', 'GRL'),('GM', 'Gambia', 'GMD', 'Africa', 'AF', 'GMB'),('GN', 'Guinea', 'GNF', 'Africa', 'AF', 'GIN'),('GP', 'Guadeloupe', 'EUR', 'North America', 'NA', 'GLP'),('GQ', 'Equatorial Guinea', 'XAF', 'Africa', 'AF', 'GNQ'),('GR', 'Greece', 'EUR', 'Europe', 'EU', 'GRC'),('GS', 'South Georgia and the South Sandwich Islands', 'GBP', 'Antarctica', 'AN', 'SGS'),('GT', 'Guatemala', 'GTQ', 'North America', 'NA', 'GTM'),('GU', 'Guam', 'USD', 'Oceania', 'OC', 'GUM'),('GW', 'Guinea-Bissau', 'XOF', 'Africa', 'AF', 'GNB'),('GY', 'Guyana', 'GYD', 'South America', 'SA', 'GUY'),"
			+ "('HK', 'Hong Kong', 'HKD', 'Asia', 'AS', 'HKG'),('HM', 'Heard Island and McDonald Islands', 'AUD', 'Antarctica', 'AN', 'HMD'),('HN', 'Honduras', 'HNL', 'North America', 'NA', 'HND'),('HR', 'Croatia', 'HRK', 'Europe', 'EU', 'HRV'),('HT', 'Haiti', 'HTG', 'North America', 'NA', 'HTI'),('HU', 'Hungary', 'HUF', 'Europe', 'EU', 'HUN'),('ID', 'Indonesia', 'IDR', 'Asia', 'AS', 'IDN'),('IE', 'Ireland', 'EUR', 'Europe', 'EU', 'IRL'),('IL', 'Israel', 'ILS', 'Asia', 'AS', 'ISR'),('IM', 'Isle of Man', 'GBP', 'Europe', 'EU', 'IMN'),('IN', 'India', 'INR', 'Asia', 'AS', 'IND'),('IO', 'British Indian Ocean Territory', 'USD', 'Asia', 'AS', 'IOT'),('IQ', 'Iraq', 'IQD', 'Asia', 'AS', 'IRQ'),('IR', 'Iran', 'IRR', 'Asia', 'AS', 'IRN'),('IS', 'Iceland', 'ISK', 'Europe', 'EU', 'ISL'),('IT', 'Italy', 'EUR', 'Europe', 'EU', 'ITA'),('JE', 'Jersey', 'GBP', 'Europe', 'EU', 'JEY'),('JM', 'Jamaica', 'JMD', 'North America', 'NA', 'JAM'),('JO', 'Jordan', 'JOD', 'Asia', 'AS', 'JOR'),('JP', 'Japan', 'JPY', 'Asia', 'AS', 'JPN'),('KE', 'Kenya', 'KES', 'Africa', 'AF', 'KEN'),('KG', 'Kyrgyzstan', 'KGS', 'Asia', 'AS', 'KGZ'),('KH', 'Cambodia', 'KHR', 'Asia', 'AS', 'KHM'),('KI', 'Kiribati', 'AUD', 'Oceania', 'OC', 'KIR'),('KM', 'Comoros', 'KMF', 'Africa', 'AF', 'COM'),('KN', 'Saint Kitts and Nevis', 'XCD', 'North America', 'NA', 'KNA'),('KP', 'North Korea', 'KPW', 'Asia', 'AS', 'PRK'),('KR', 'South Korea', 'KRW', 'Asia', 'AS', 'KOR'),('KW', 'Kuwait', 'KWD', 'Asia', 'AS', 'KWT'),('KY', 'Cayman Islands', 'KYD', 'North America', 'NA', 'CYM'),('KZ', 'Kazakhstan', 'KZT', 'Asia', 'AS', 'KAZ'),('LA', 'Laos', 'LAK', 'Asia', 'AS', 'LAO'),('LB', 'Lebanon', 'LBP', 'Asia', 'AS', 'LBN'),('LC', 'Saint Lucia', 'XCD', 'North America', 'NA', 'LCA'),('LI', 'Liechtenstein', 'CHF', 'Europe', 'EU', 'LIE'),('LK', 'Sri Lanka', 'LKR', 'Asia', 'AS', 'LKA'),('LR', 'Liberia', 'LRD', 'Africa', 'AF', 'LBR'),"
			+ "('LS', 'Lesotho', 'LSL', 'Africa', 'AF', 'LSO'),('LT', 'Lithuania', 'LTL', 'Europe', 'EU', 'LTU'),('LU', 'Luxembourg', 'EUR', 'Europe', 'EU', 'LUX'),('LV', 'Latvia', 'EUR', 'Europe', 'EU', 'LVA'),('LY', 'Libya', 'LYD', 'Africa', 'AF', 'LBY'),('MA', 'Morocco', 'MAD', 'Africa', 'AF', 'MAR'),('MC', 'Monaco', 'EUR', 'Europe', 'EU', 'MCO'),('MD', 'Moldova', 'MDL', 'Europe', 'EU', 'MDA'),('ME', 'Montenegro', 'EUR', 'Europe', 'EU', 'MNE'),('MF', 'Saint Martin', 'EUR', 'North America', 'NA', 'MAF'),('MG', 'Madagascar', 'MGA', 'Africa', 'AF', 'MDG'),('MH', 'Marshall Islands', 'USD', 'Oceania', 'OC', 'MHL'),('MK', 'Macedonia', 'MKD', 'Europe', 'EU', 'MKD'),('ML', 'Mali', 'XOF', 'Africa', 'AF', 'MLI'),('MM', 'Myanmar [Burma]', 'MMK', 'Asia', 'AS', 'MMR'),('MN', 'Mongolia', 'MNT', 'Asia', 'AS', 'MNG'),('MO', 'Macao', 'MOP', 'Asia', 'AS', 'MAC'),('MP', 'Northern Mariana Islands', 'USD', 'Oceania', 'OC', 'MNP'),('MQ', 'Martinique', 'EUR', 'North America', 'NA', 'MTQ'),('MR', 'Mauritania', 'MRO', 'Africa', 'AF', 'MRT'),('MS', 'Montserrat', 'XCD', 'North America', 'NA', 'MSR'),('MT', 'Malta', 'EUR', 'Europe', 'EU', 'MLT'),('MU', 'Mauritius', 'MUR', 'Africa', 'AF', 'MUS'),('MV', 'Maldives', 'MVR', 'Asia', 'AS', 'MDV'),('MW', 'Malawi', 'MWK', 'Africa', 'AF', 'MWI'),('MX', 'Mexico', 'MXN', 'North America', 'NA', 'MEX'),('MY', 'Malaysia', 'MYR', 'Asia', 'AS', 'MYS'),('MZ', 'Mozambique', 'MZN', 'Africa', 'AF', 'MOZ'),('NA', 'Namibia', 'NAD', 'Africa', 'AF', 'NAM'),('NC', 'New Caledonia', 'XPF', 'Oceania', 'OC', 'NCL'),('NE', 'Niger', 'XOF', 'Africa', 'AF', 'NER'),('NF', 'Norfolk Island', 'AUD', 'Oceania', 'OC', 'NFK'),('NG', 'Nigeria', 'NGN', 'Africa', 'AF', 'NGA'),('NI', 'Nicaragua', 'NIO', 'North America', 'NA', 'NIC'),('NL', 'Netherlands', 'EUR', 'Europe', 'EU', 'NLD'),('NO', 'Norway', 'NOK', 'Europe', 'EU', 'NOR'),('NP', 'Nepal', 'NPR', 'Asia', 'AS', 'NPL'),('NR', 'Nauru', 'AUD', 'Oceania', 'OC', 'NRU'),('NU', 'Niue', 'NZD', 'Oceania', 'OC', 'NIU'),('NZ', 'New Zealand', 'NZD', 'Oceania', 'OC', 'NZL'),('OM', 'Oman', 'OMR', 'Asia', 'AS', 'OMN'),('PA', 'Panama', 'PAB', 'North America', 'NA', 'PAN'),('PE', 'Peru', 'PEN', 'South America', 'SA', 'PER'),('PF', 'French Polynesia', 'XPF', 'Oceania', 'OC', 'PYF'),('PG', 'Papua New Guinea', 'PGK', 'Oceania', 'OC', 'PNG'),('PH', 'Philippines', 'PHP', 'Asia', 'AS', 'PHL'),('PK', 'Pakistan', 'PKR', 'Asia', 'AS', 'PAK'),('PL', 'Poland', 'PLN', 'Europe', 'EU', 'POL'),('PM', 'Saint Pierre and Miquelon', 'EUR', 'North America', 'NA', 'SPM'),('PN', 'Pitcairn Islands', 'NZD', 'Oceania', 'OC', 'PCN'),('PR', 'Puerto Rico', 'USD', 'North America', 'NA', 'PRI'),('PS', 'Palestine', 'ILS', 'Asia', 'AS', 'PSE'),('PT', 'Portugal', 'EUR', 'Europe', 'EU', 'PRT'),('PW', 'Palau', 'USD', 'Oceania', 'OC', 'PLW'),('PY', 'Paraguay', 'PYG', 'South America', 'SA', 'PRY'),('QA', 'Qatar', 'QAR', 'Asia', 'AS', 'QAT'),('RE', 'R\u00e9union', 'EUR', 'Africa', 'AF', 'REU'),('RO', 'Romania', 'RON', 'Europe', 'EU', 'ROU'),('RS', 'Serbia', 'RSD', 'Europe', 'EU', 'SRB'),('RU', 'Russia', 'RUB', 'Europe', 'EU', 'RUS'),('RW', 'Rwanda', 'RWF', 'Africa', 'AF', 'RWA'),('SA', 'Saudi Arabia', 'SAR', 'Asia', 'AS', 'SAU'),('SB', 'Solomon Islands', 'SBD', 'Oceania', 'OC', 'SLB'),"
			+ "('SC', 'Seychelles', 'SCR', 'Africa', 'AF', 'SYC'),('SD', 'Sudan', 'SDG', 'Africa', 'AF', 'SDN'),('SE', 'Sweden', 'SEK', 'Europe', 'EU', 'SWE'),('SG', 'Singapore', 'SGD', 'Asia', 'AS', 'SGP'),('SH', 'Saint Helena', 'SHP', 'Africa', 'AF', 'SHN'),('SI', 'Slovenia', 'EUR', 'Europe', 'EU', 'SVN'),('SJ', 'Svalbard and Jan Mayen', 'NOK', 'Europe', 'EU', 'SJM'),('SK', 'Slovakia', 'EUR', 'Europe', 'EU', 'SVK'),('SL', 'Sierra Leone', 'SLL', 'Africa', 'AF', 'SLE'),('SM', 'San Marino', 'EUR', 'Europe', 'EU', 'SMR'),('SN', 'Senegal', 'XOF', 'Africa', 'AF', 'SEN'),('SO', 'Somalia', 'SOS', 'Africa', 'AF', 'SOM'),('SR', 'Suriname', 'SRD', 'South America', 'SA', 'SUR'),('SS', 'South Sudan', 'SSP', 'Africa', 'AF', 'SSD'),('ST', 'S\u00e3o Tom\u00e9 and Pr\u00edncipe', 'STD', 'Africa', 'AF', 'STP'),('SV', 'El Salvador', 'USD', 'North America', 'NA', 'SLV'),('SX', 'Sint Maarten', 'ANG', 'North America', 'NA', 'SXM'),('SY', 'Syria', 'SYP', 'Asia', 'AS', 'SYR'),('SZ', 'Swaziland', 'SZL', 'Africa', 'AF', 'SWZ'),('TC', 'Turks and Caicos Islands', 'USD', 'North America', 'NA', 'TCA'),('TD', 'Chad', 'XAF', 'Africa', 'AF', 'TCD'),('TF', 'French Southern Territories', 'EUR', 'Antarctica', 'AN', 'ATF'),('TG', 'Togo', 'XOF', 'Africa', 'AF', 'TGO'),('TH', 'Thailand', 'THB', 'Asia', 'AS', 'THA'),('TJ', 'Tajikistan', 'TJS', 'Asia', 'AS', 'TJK'),('TK', 'Tokelau', 'NZD', 'Oceania', 'OC', 'TKL'),('TL', 'East Timor', 'USD', 'Oceania', 'OC', 'TLS'),('TM', 'Turkmenistan', 'TMT', 'Asia', 'AS', 'TKM'),('TN', 'Tunisia', 'TND', 'Africa', 'AF', 'TUN'),('TO', 'Tonga', 'TOP', 'Oceania', 'OC', 'TON'),('TR', 'Turkey', 'TRY', 'Asia', 'AS', 'TUR'),('TT', 'Trinidad and Tobago', 'TTD', 'North America', 'NA', 'TTO'),('TV', 'Tuvalu', 'AUD', 'Oceania', 'OC', 'TUV'),('TW', 'Taiwan', 'TWD', 'Asia', 'AS', 'TWN'),('TZ', 'Tanzania', 'TZS', 'Africa', 'AF', 'TZA'),('UA', 'Ukraine', 'UAH', 'Europe', 'EU', 'UKR'),('UG', 'Uganda', 'UGX', 'Africa', 'AF', 'UGA'),('UM', 'U.S. Minor Outlying Islands', 'USD', 'Oceania', 'OC', 'UMI'),('US', 'United States', 'USD', 'North America', 'NA', 'USA'),('UY', 'Uruguay', 'UYU', 'South America', 'SA', 'URY'),('UZ', 'Uzbekistan', 'UZS', 'Asia', 'AS', 'UZB'),('VA', 'Vatican City', 'EUR', 'Europe', 'EU', 'VAT'),('VC', 'Saint Vincent and the Grenadines', 'XCD', 'North America', 'NA', 'VCT'),('VE', 'Venezuela', 'VEF', 'South America', 'SA', 'VEN'),('VG', 'British Virgin Islands', 'USD', 'North America', 'NA', 'VGB'),('VI', 'U.S. Virgin Islands', 'USD', 'North America', 'NA', 'VIR'),('VN', 'Vietnam', 'VND', 'Asia', 'AS', 'VNM'),('VU', 'Vanuatu', 'VUV', 'Oceania', 'OC', 'VUT'),('WF', 'Wallis and Futuna', 'XPF', 'Oceania', 'OC', 'WLF'),('WS', 'Samoa', 'WST', 'Oceania', 'OC', 'WSM'),('XK', 'Kosovo', 'EUR', 'Europe', 'EU', 'XKX'),('YE', 'Yemen', 'YER', 'Asia', 'AS', 'YEM'),('YT', 'Mayotte', 'EUR', 'Africa', 'AF', 'MYT'),('ZA', 'South Africa', 'ZAR', 'Africa', 'AF', 'ZAF'),('ZM', 'Zambia', 'ZMW', 'Africa', 'AF', 'ZMB'),('ZW', 'Zimbabwe', 'ZWL', 'Africa', 'AF', 'ZWE')";

			database.execSQL(insertCountries);
			cursor = database.rawQuery("SELECT * from countries "+" WHERE countryCode = ?", new String[]{String.valueOf(code)});
		}
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				 continent = cursor.getString(cursor.getColumnIndex("continent"));

			} while (cursor.moveToNext());
		}

		cursor.close();
		return continent;
	}

    /**
     * Update callbacks are ignored.
     */
    @Override
    public void onUpdate(Bundle bundle) {

    }

    /**
     * Each reply to an hourly upload arrives here. When its r is "1" and enabled is set, the row
     * at counter is marked sent and the next task is posted. With row ids 5, 9 and 12 queued,
     * three accepted replies mark all three and reset the chain.
     */
    @Override
    public void onFailure(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("object");
        if (serializable instanceof CommonResponseModel) {
            commonResponse = (CommonResponseModel) serializable;
            // A reply whose r is not "1" leaves counter, initialized and enabled unchanged and
            // posts nothing further.
            if (commonResponse.getR().equalsIgnoreCase("1") && enabled) {
                if (counter < aggregateHourlyData.size()) {
                    // entries and aggregateHourlyData share indexes, so counter names the row
                    // whose upload this reply answers.
                    instance.updateSentToServerHourData(entries.get(counter), true);
                    TagLogger.info("userMovesDataSendOnServer.size()", "=-------------" + aggregateHourlyData.size());
                    TagLogger.info("aggregatedatamodelindex", "=-------------" + counter);
                    counter++;
                    if (counter < aggregateHourlyData.size()) {
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new SendHourlyDataToServerTask(this));
                    } else {
                        // The chain is over: counter returns to 0 and both flags are cleared, so
                        // the next sendUnsentHourlyData call can load again.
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

    /**
     * Success callbacks are ignored. The upload chain advances only through onFailure.
     */
    @Override
    public void onSuccess(Bundle bundle) {

    }

    /**
     * Starts the upload of the unsent hourly rows unless an upload is already under way.
     */
    public void sendUnsentHourlyData() {
        // initialized is set before loading, so a second call made while an upload runs does
        // nothing.
        if (!initialized) {
            initialized = true;
            loadUnsentHourlyData();
        }
    }

    private void loadUnsentHourlyData() {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Rows of an earlier upload are dropped, so each upload sends only the rows found now.
        entries.clear();
        aggregateHourlyData.clear();

        // The uid comes from preferences, and rows come back in ascending id order, oldest first.
        Cursor cursor = db.rawQuery("SELECT * from hourlydata WHERE uid = ? AND (sent_to_server = 'false' or sent_to_server = '0') order by id ASC", new String[]{String.valueOf(preferences.getString("userId", null))});
        TagLogger.debug("SHD onPostExecute", "SHD onPostExecute");
        TagLogger.debug("SHD onPostExecute", "SELECT * from hourlydata WHERE uid = '" + preferences.getString("userId", null) + "' AND (sent_to_server = 'false' or sent_to_server = '0')");
        TagLogger.debug("cursor.getCount()", "" + cursor.getCount());
        // The lists are filled only when more than one unsent row exists. Otherwise initialized is
        // cleared so that a later call can try again.
        if (cursor.getCount() > 1) {
            cursor.moveToFirst();
            do {
                // entries holds the row id at the same index as its model in aggregateHourlyData;
                // onFailure relies on this pairing to mark the right row as sent.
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
                // The upload date joins the stored date, a space, the hour and "#00#00": hour "07"
                // gives the date followed by " 07#00#00".
                aggregateHourlyDataModel.setUser_date(cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("hour")) + "#00#00");
                TagLogger.debug("user_date_Sent to server", cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("hour")) + "#00#00");
                TagLogger.debug("HourlySendDataReceiver onPostExecute", "" + aggregateHourlyDataModel);
                aggregateHourlyData.add(aggregateHourlyDataModel);
            } while (cursor.moveToNext());
        } else {
            initialized = false;
        }
        cursor.close();
        // Sending starts only when there is something to send. enabled must be true before the
        // first task is posted, or onFailure ignores the reply and the chain never moves past the
        // first record.
        if (aggregateHourlyData != null && aggregateHourlyData.size() > 0) {
            enabled = true;
            handler = new Handler(Looper.getMainLooper());
            // SendFirstHourlyDataTask starts the chain. Each later step is posted by onFailure.
            handler.post(new SendFirstHourlyDataTask(this));
        }
    }

    /**
     * The reply comes back to this helper through its RestCallback methods, where onFailure
     * advances the chain.
     */
    public void sendHourlyData(AggregateHourlyDataModel aggregateHourlyDataModel) {
        CommonResponseModel.requestHourlyDataToServer(context, this, aggregateHourlyDataModel);
    }

    /**
     * Deletes the band rows of every user.
     */
    public void clearBandData() {

        database = instance.getWritableDatabase();

        database.beginTransaction();

        try {
            try {
                database.delete("banddata", null, null);
                TagLogger.error("DATABSE DELETED", "DATABSE DELETED");
            } catch (Exception e) {
                e.printStackTrace();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Inserts one sample for the uid from preferences, deletes that user's samples older than
     * thirty days, then buckets and averages any samples still pending. There is no transaction,
     * so each statement commits on its own.
     */
    public void saveHeartBeat(HeartBeatData heartBeatData) {

        database = instance.getWritableDatabase();
        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", userId);
        contentValues.put("dateSave", heartBeatData.getDateSave());
        // dateTime joins the date and the hour, minute and second values with colons, exactly as
        // the getters return them.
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
            TagLogger.debug("insertHeartRateInfo", gson.toJson(contentValues).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A failed insert is logged, and the cleanup and averaging still run.
            database.insertOrThrow("heartBeatData", null, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }


        Calendar mCalendar_delete = Calendar.getInstance();
        // The cut-off is thirty days before now. If that falls on day 15 of month 3 in year Y,
        // rows from before year Y, from earlier months of Y, or from days 1 to 14 of that month
        // are deleted.
        mCalendar_delete.add(Calendar.DAY_OF_MONTH, -30);
        int day_delete = mCalendar_delete.get(Calendar.DAY_OF_MONTH);  // gets day of the month
        int month_delete = (mCalendar_delete.get(Calendar.MONTH) + 1);  // gets month number, NOTE this is zero based!
        int year_delete = mCalendar_delete.get(Calendar.YEAR);  // gets year
        TagLogger.debug("Delete_Data_Date", "day " + day_delete + " month " + month_delete + " year " + year_delete);
        try {
            // Only the current user's samples are deleted. The string arguments are compared as
            // numbers because the date columns have INTEGER affinity.
            database.delete("heartBeatData", "uid = ? AND (dateYear < ? OR (dateYear = ? AND (dateMonth < ? OR (dateMonth = ? AND dateDay < ?))))",
                    new String[]{String.valueOf(userId), String.valueOf(year_delete), String.valueOf(year_delete), String.valueOf(month_delete), String.valueOf(month_delete), String.valueOf(day_delete)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // inserting minutes ranges for averages
        roundHeartBeatMinutes();

    }

    /**
     * Buckets every sample, of any user, that has neither a bucket nor an average yet. Each minute
     * is rounded down to its ten: 37 becomes 30. A minute of 60 or more matches no test and is
     * stored as 0.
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

                // Each row is updated by id, one statement per row.
                database.execSQL("update heartBeatData set rounded_10min = ? WHERE id = ?", new Object[]{roundedUpVal, recordId});
            } while (cursor.moveToNext());

        }
        cursor.close();
        // Averaging runs right after bucketing, so a new sample is reflected in the averages table
        // within the same saveHeartBeat call.
        calculateAverages();
    }

    private void calculateAverages() {
        // One result row for each date, hour and bucket that has at least one sample not yet
        // averaged.
        Cursor cursor = database.rawQuery("SELECT dateSave,hoursave,rounded_10min FROM heartBeatData WHERE average_calculated IS NULL GROUP BY dateSave,hoursave,rounded_10min", null);
        TagLogger.error("queryCalculateAverages", "SELECT dateSave,hoursave,rounded_10min FROM heartBeatData WHERE average_calculated IS NULL GROUP BY dateSave,hoursave,rounded_10minCount   " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The average covers every sample in that slot, already averaged ones and other
                // users' included. getInt truncates it, so 72.6 is stored as 72.
                String query = "SELECT avg(HeartBeatSave) as averageHeartBeatSave FROM heartBeatData WHERE  dateSave = ? and hourSave = ? and rounded_10min = ?";
                String[] queryArgs = new String[]{
                        String.valueOf(cursor.getString(cursor.getColumnIndex("dateSave"))),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("hourSave"))),
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("rounded_10min")))};
                TagLogger.error("queryCalculateAverages1", query);
                Cursor cursor2 = database.rawQuery(query, queryArgs);
                TagLogger.error("queryCalculateAverages1", "Count   " + cursor2.getCount());
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    saveAverage(cursor.getString(cursor.getColumnIndex("dateSave")), cursor.getInt(cursor.getColumnIndex("hourSave")), cursor.getInt(cursor.getColumnIndex("rounded_10min")), cursor2.getInt(cursor2.getColumnIndex("averageHeartBeatSave")));
                }
                cursor2.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    // saving averages to hourly averages table and updating value in heartbeats
    private void saveAverage(String date, int hourSave, int min_range, int averageHeartBeat) {
        preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        database = instance.getWritableDatabase();
        // checking if data already exists
        String queryCheckDuplicateData = "SELECT * FROM heartBeatData_averages WHERE dateSave = ? and hourSave = ? and rounded_10min = ? and uid = ?";
        String[] duplicateArgs = new String[]{String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range), String.valueOf(userId)};
        Cursor cur = database.rawQuery(queryCheckDuplicateData, duplicateArgs);

        TagLogger.error("queryCheckDuplicateData", queryCheckDuplicateData + " Count" + cur.getCount());
        // An existing slot row is updated in place. The unique index on these four columns would
        // reject a second insert.
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            String updateavgHtBt = "UPDATE heartBeatData_averages set average_calculated = ? WHERE dateSave = ? and hourSave = ? and rounded_10min = ? and uid = ?";
            database.execSQL(updateavgHtBt, new Object[]{String.valueOf(averageHeartBeat), String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range), String.valueOf(userId)});
            TagLogger.error("updateavgHtBt", "UPDATE heartBeatData_averages set average_calculated = '" + averageHeartBeat + "'");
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
            TagLogger.error("TABLE_USER_DEVICE_WRISTBAND_HEARTBEAT_AVERAGES", "data inserted");
        }
        cur.close();
        // updating calculated status in heartBeat table
        database.execSQL("UPDATE heartBeatData SET average_calculated = 1 WHERE dateSave = ? and hourSave = ? and rounded_10min = ?",
                new Object[]{String.valueOf(date), String.valueOf(hourSave), String.valueOf(min_range)});
    }


    /**
     * Uses the uid field as last read from preferences. The caller closes the cursor.
     */
    public Cursor queryHeartBeatData() {
        database = instance.getReadableDatabase();
        String query = "select * from heartBeatData  where uid=  ?";
        return database.rawQuery(query, new String[]{String.valueOf(userId)});
    }

    public Cursor queryGraphData() {
        database = instance.getReadableDatabase();
        // Renames the bucket to avgMin and the stored average to avgHourHeartBeat for the caller,
        // ordered by date then hour.
        String query = "select dateSave, hourSave, rounded_10min as avgMin,average_calculated as avgHourHeartBeat from heartBeatData_averages  where uid=  ? order by dateSave, hourSave";
        TagLogger.error("queryGraphData", query);
        return database.rawQuery(query, new String[]{String.valueOf(userId)});
    }

    /**
     * Writes a grid of sleep counts: sleepData[i][j] names a date and hour slot. An existing
     * hourly row gets its sleep_tracker replaced, and a missing one is inserted with only uid,
     * date, hour and sleep_tracker. Any exception rolls back the whole grid.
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
                    // A one-character slot is padded, so "7" becomes "07". Longer slot strings are
                    // used as they are.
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
                    cur.close();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike saveSleepData this adds to the stored value: 40 plus a slot of 15 gives 55. A NULL
     * sleep_tracker stays NULL, because NULL plus a number is NULL in SQL.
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
                // The slot's steps are added to the stored value here rather than replacing it.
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
            cur.close();

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds fourteen rows, one per day counting back from date, each with duration + 1 hourly
     * slots starting at the hour part of strtingTime. With "22:30" and a duration of 8, slot 2
     * lands on the next day's 00 hour.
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
                // Hours are added to the start of the day, so the date rolls over past midnight
                // and each lookup uses the date that hour actually falls on.
                call.add(Calendar.HOUR_OF_DAY, start_hour + j);
                String hour = String.valueOf(call.get(Calendar.HOUR_OF_DAY));
                if (hour.trim().length() == 1)
                    hour = "0" + hour;

                sleepTrackerData[i][j].setDate(dateFormat.format(call.getTime()));
                sleepTrackerData[i][j].setTime_slot(hour + ":00");
                // Stored hourly dates must be text in yyyy-MM-dd form to match this lookup. A
                // missing row or a NULL sleep_tracker reads as "0".
                String queryHourly = "select sleep_tracker from hourlydata where uid = ? and date = ? and hour = ?";


                // One query per cell, so a duration of 8 means 14 × 9 = 126 queries. It uses this
                // helper's connection and the uid field as last read.
                database = getReadableDatabase();
                Cursor cursor = database.rawQuery(queryHourly, new String[]{
                        String.valueOf(userId), dateFormat.format(call.getTime()), hour});

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sleepTrackerData[i][j].setSteps(String.valueOf(cursor.getInt(cursor.getColumnIndex("sleep_tracker"))));
                } else sleepTrackerData[i][j].setSteps("0");
                cursor.close();


                Calendar call1 = Calendar.getInstance();
                call1.setTime(AppUtils.parseDate(date));
                // The label runs from the start hour to start hour plus duration on the same day
                // row. The same range is rebuilt for every cell in the row.
                call1.set(Calendar.HOUR_OF_DAY, start_hour);
                call1.add(Calendar.DAY_OF_MONTH, -i);
                String start_date_show = formatShowDate(call1.getTime());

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
     * Formats a time as abbreviated month, day, ordinal suffix and time, in the default locale.
     * Day 21 at 07:05 ends in "21st, 07:05"; days 11 to 13 always get "th".
     */
    public static java.lang.String formatShowDate(java.util.Date dt) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("MMM d");
        String out = inputDateFormat.format(dt);

        // Capitalizes the first letter of the month name, which some locales write in lower case.
        out = out.substring(0, 1).toUpperCase() + out.substring(1);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(dt);
        int dayOfMonth = dateCalendar.get(Calendar.DAY_OF_MONTH);
        // The suffix follows the last digit of the formatted day, except for 11, 12 and 13: 22
        // gives "nd", while 12 gives "th".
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
