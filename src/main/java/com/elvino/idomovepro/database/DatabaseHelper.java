package com.elvino.idomovepro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import java.util.ArrayList;
import java.util.List;
import unnamed.RestCallback;

/**
 * Helper for the local "IDoMove" SQLite database. The shared instance is obtained through
 * getInstance.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements RestCallback

{

	/**
	 * Raising this number makes SQLiteOpenHelper run its upgrade path on every installed database
	 * the next time it is opened. Setting it below an installed version makes that open fail
	 * unless a downgrade is handled.
	 */
	private static final int DATABASE_VERSION = 7;

	// Database Name

	public static final String DATABASE_NAME = "IDoMove";

	// Table Names

	private static final String USERINFO_TABLE = "userinfo";

	private static final String DEVICEINFO_TABLE = "deviceinfo";

	private static final String REALTIME_DATA_TABLE = "realtimedata";

	private static final String DAY_DATA_TABLE = "daydata";

	private static final String BAND_DATA_TABLE = "banddata";

	private static final String HEART_BEAT_DATA_TABLE = "heartBeatData";

	private static final String HEART_BEAT_AVERAGES_TABLE = "heartBeatData_averages";

	private static final String HOURLY_DATA_TABLE = "hourlydata";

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
	private static final String BUDDY_SKIN_COLUMN = "buddy_SKIN";
	private static final String BUDDY_ANIM_COLUMN = "buddy_ANIM";
	/**
	 * This exact string is the column name in installed databases, so changing it changes which
	 * column queries address there.
	 */
	private static final String SUBSCRIPTION_PLAN_ID_COLUMN = "subcription_plan_id";

	private static final String SUBSCRIBED_MOVES_COLUMN = "subscribed_moves";

	private static final String DAILY_TARGET_SET_COLUMN = "is_daily_target_set";

	private static final String ACCOUNT_TYPE_COLUMN = "account_type";

    // deviceinfo Table - column names

    private static final String DEVICE_ID_COLUMN = "device_id";

    private static final String DEVICE_TYPE_COLUMN = "device_type";

    // realtimefitnessdata Table - column names

    private static final String ACTIVITY_CURRENT_COLUMN = "activity_current";

    private static final String DEVICE_ACTIVE_COLUMN = "device_active";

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

    private static final String TOTAL_TARGET_COLUMN = "totalTarget";

    private static final String SENT_TO_SERVER_COLUMN = "sent_to_server";

    private static final String SLEEP_TRACKER_COLUMN = "sleep_tracker";

    // alarm Table - column names

    private static final String ALARM_ID_COLUMN = "alarmid";

    private static final String ALARM_TYPE_COLUMN = "alarm_type";

    private static final String ALARM_NAME_COLUMN = "alarm_name";

    private static final String STATUS_COLUMN = "status";

    private static final String ALARM_HOUR_COLUMN = "hour";

    private static final String ALARM_MIN_COLUMN = "min";

    private static final String SUN_COLUMN = "sun";

    private static final String MON_COLUMN = "mon";

    private static final String REALTIME_CALORIES_COLUMN = "calories";
    /**
     * Same SQL name as TIME_COLUMN ("time"), which the band table uses.
     */
    private static final String REALTIME_TIME_COLUMN = "time";
    private static final String REALTIME_DATE_COLUMN = "date";
    /**
     * Same SQL name as ALARM_HOUR_COLUMN ("hour"). The two constants name the same column, so one
     * table cannot hold both.
     */
    private static final String HOUR_COLUMN = "hour";
    private static final String REALTIME_DISTANCE_COLUMN = "distance";
    private static final String START_COUNT_COLUMN = "start_count";


	// band data table columns

	private static final String BAND_ACTIVE_COLUMN = "active";
	private static final String BAND_CALORY_COLUMN = "calory";
    /**
     * Same SQL name as STEPS_COLUMN ("steps"). The realtime and band tables use this constant.
     */
    private static final String REALTIME_STEPS_COLUMN = "steps";
	/**
	 * Same SQL name as REALTIME_DISTANCE_COLUMN ("distance").
	 */
	private static final String BAND_DISTANCE_COLUMN = "distance";


	// daily heart beat values table

	private static final String  DATE_DAY_COLUMN = "dateDay";
	private static final String DATE_MONTH_COLUMN ="dateMonth";
	private static final String DATE_YEAR_COLUMN = "dateYear";

	private static final String DATE_SAVE_COLUMN = "dateSave";
	private static final String HOUR_SAVE_COLUMN = "hourSave";
	private static final String MINUTE_SAVE_COLUMN = "minuteSave";
	private static final String SECOND_SAVE_COLUMN = "SecondSave";

	private static final String HEART_BEAT_SAVE_COLUMN = "HeartBeatSave";
	private static final String HEARTSENSOR_IDENTIFIER_COLUMN = "HeartsensorIdentifier";

	// additional columns
	private static final String TIME_COLUMN = "time";
	private static final String DATE_TIME_COLUMN = "dateTime";
	private static final String ROUNDED_10MIN_COLUMN = "rounded_10min";
	private static final String AVERAGE_CALCULATED_COLUMN = "average_calculated";

	// band data pair columns
	private static final String PAIR_DATE_COLUMN  = "pairDate";
	private static final String PAIR_HOUR_COLUMN = "pairHour";
	private static final String PAIR_STEPS_COLUMN = "pairSteps";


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
     * Every value column here has TEXT affinity, so numbers are stored as text. Comparisons and
     * ORDER BY on them are lexical unless the query casts them, so "10" sorts before "9".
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

    /**
     * Each row holds both the per-save values (dateSave, hourSave, minuteSave, time) and the pair
     * values.
     */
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
	 * The date and time parts are INTEGER here, unlike the all-TEXT fitness tables, so they
	 * compare and sort as numbers. dateSave and dateTime are still TEXT.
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


    /**
     * One TEXT column per weekday, sun through sat. The constants for tue to sat are declared
     * further down.
     */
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
     * All value columns are TEXT, so step, calorie, time and distance sums need a cast to sort or
     * compare as numbers.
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
     * Same columns as the hourly table, except that it has totalTarget and no sleep_tracker. Like
     * the hourly table, every value is stored as TEXT.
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
	 * Unlike the other statements, this one uses IF NOT EXISTS, so running it on a database that
	 * already has the table does nothing instead of throwing. countryCode and countryName may not
	 * be NULL and default to the empty string.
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
	 * Set in the constructor from the "userId" preference. It is null when that key is absent.
	 */
	private String userId;

	/**
	 * Written only inside the synchronized getInstance, so it is created at most once per process.
	 */
	private static DatabaseHelper instance;

	private SQLiteDatabase database;

	private Context context;

	private String deviceType;

	private SharedPreferences preferences;

	GetPersonalInformationModel personalInformation;

	private Handler handler;

	private boolean initialized = false;

	Mover[] movers;

	CommonResponseModel commonResponse;

    int count = 0;

	/**
	 * Public and static, so any thread can change it, and the value is shared by every helper, not
	 * held per instance.
	 */
	public static boolean enabled = true;

	public List<AggregateHourlyDataModel> aggregateHourlyData = new ArrayList<>();

	List<String> entries = new ArrayList<>();

	private String[] columnValues;

	private static int counter = 0;

	public static int getInstanceCount() {

		return counter;

	}

	/**
	 * This constructor is public, so calling it directly gives a separate helper, not the shared
	 * instance, and that helper keeps whatever context it was passed. The null factory selects the
	 * default cursors. SQLiteOpenHelper does not create or open the file here, only on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;

		// When resources are unavailable, columnValues stays null, so code that reads it must
		// handle null.
		if (this.context.getResources() != null) {

			columnValues = context.getResources().getStringArray( R.array.realtime_fitness_table_column_values);
		}

		// Mode 0 is MODE_PRIVATE. The preference file and the key are both named "userId", and
		// userId is null until that key has been written.
		preferences = context.getSharedPreferences("userId", 0);

        userId = preferences.getString("userId",null);

	}

    /**
     * Throws NullPointerException when the helper passed in is null.
     */
    public static Context getHelperContext(DatabaseHelper databaseHelper)
    {
        return databaseHelper.context;
    }

	/**
	 * Synchronized so that two threads making the first call at the same time still share one
	 * helper. After the first call, the context argument is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {

		// use the application context so that an Activity's context is not leaked

		if (instance == null) {

			instance = new DatabaseHelper(context.getApplicationContext());

		}



        return instance;

	}

}
