/*
 * A started service keeps the CPU awake with a partial wake lock from onCreate to onDestroy and
 * registers a GPS location listener and a GPS status listener in onStartCommand. It also publishes
 * the LocationManager to GlobalState. The static instance field is set in onCreate and cleared in
 * onDestroy, and isRunning reports on it. Static helpers that take the service as ref read and
 * write its private state (user id, auth code, fix state, timestamps, previous location, tracking
 * flag) for other classes. buildProfileParams converts account height, weight, gender and birth
 * date into a five-string metric list, and two static builders post notifications under one shared
 * id.
 */
package com.elvino.idomovepro.tracker.gpstracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import unnamed.RestCallback;
import unnamed.GpsStatusListener;
import unnamed.LocationChangeListener;
import unnamed.GlobalState;
import unnamed.AppUtils;

public class GPSLocationServices extends Service implements RestCallback {
    /**
     * Both notification builders post under this id, so a later notification replaces the earlier
     * one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 101;
    /**
     * Static, so any class in the process can reach the running service. It is non-null only
     * between onCreate and onDestroy, which is exactly what isRunning() tests.
     */
    public static GPSLocationServices instance = null;
    public float bearing = 0;
    public String userEmail;
    private String authCode;
    public Context context;
    public double longitude;
    public boolean active = true;
    public float speed;
    public float accuracy;
    public String userName;
    public LocationManager locationManager;
    public double latitude;
    public String accountId;
    public boolean paused = false;
    public SharedPreferences preferences;
    public List<String> profileData;
    boolean hasFix;
    PowerManager.WakeLock wakeLock;
    int counter;
    String status;
    /**
     * Created with the object and cancelled in onDestroy. A cancelled java.util.Timer cannot take
     * new tasks, so a new service instance is needed to use a timer again.
     */
    Timer timer = new Timer();
    String allLocations;
    Location previousLocation;

    public float totalDistance = 0;
    private String userId;
    long lastUpdateTime = 0;
    long lastFixTime = 0;
    private boolean trackingEnabled = false;
    public GetPersonalInformationModel personalInfo;
    private DatabaseHelper databaseHelper;

    /**
     * The interval is static, so the value set here is shared by every service instance and
     * outlives a stop and restart within the same process. The stored value is returned so callers
     * can use it inline.
     */
    public static long setUpdateInterval(long updateInterval) {
        GPSLocationServices.updateInterval = updateInterval;
        return GPSLocationServices.updateInterval;
    }

    public Location lastLocation;

    private static long updateInterval = 45;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Both listeners are built from field initializers with this, before onCreate runs. onDestroy
     * must pass these same objects to the remove calls, so they must not be reassigned.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

    public LocationListener locationListener = new LocationChangeListener(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // The wake lock is acquired with no timeout and stays held until onDestroy releases it.
        PowerManager powerManager = (PowerManager) this
                .getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DoNotSleep");
        wakeLock.acquire();
        context = this;
        instance = this;
        databaseHelper = DatabaseHelper.getInstance(context);
        // The preferences file is named "userId", and hasStoredUid() reopens the same file.
        preferences = context.getSharedPreferences(
                "userId", Context.MODE_PRIVATE);
    }

    public static void showHomeNotification(Context context) {
        buildHomeNotification(context);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Both branches register the same listener with a 5000 ms minimum interval and a 1 m
        // minimum distance, plus the status listener. With GPS off, the settings screen is opened
        // first so the user can enable the provider.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
            locationManager.addGpsStatusListener(gpsStatusListener);
        } else {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // A Service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gpsOptionsIntent);
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
        context = this;
        GlobalState.setLocationManager(locationManager);
        // START_STICKY lets the system recreate the service after it is killed and call this
        // method again with a null intent. The intent is never read here, so a restart takes the
        // same path.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The null check on locationManager covers a destroy that comes before any onStartCommand
        // call, when the listeners were never registered.
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
        timer.cancel();
        instance = null;
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
            locationManager.removeUpdates(locationListener);
        }
    }

    static boolean isRunningFlag;

    public static boolean isRunning() {
        if (GPSLocationServices.instance != null) {
            return true;
        } else {
            return false;
        }

    }

    public static long getUpdateInterval() {
        return GPSLocationServices.updateInterval;
    }

    /**
     * Static helpers like this store a value on the given service and return what they stored, so
     * callers can assign and use it in one expression.
     */
    public static DatabaseHelper setDatabaseHelper(GPSLocationServices ref,
                                                   DatabaseHelper databaseHelper) {
        ref.databaseHelper = databaseHelper;
        return ref.databaseHelper;
    }

    public static String setUserId(GPSLocationServices ref, String userId) {
        ref.userId = userId;
        return ref.userId;
    }

    /**
     * Returns a raw List that delegates to the private builder; the elements are Strings.
     */
    public static List buildProfileParams(GPSLocationServices ref,
                                          GetPersonalInformationModel info) {
        return ref.buildProfileParams(info);
    }

    @Override
    public void onSuccess(Bundle data) {

    }

    @Override
    public void onFailure(Bundle data) {
        // Only a CommonResponseModel found under the "object" key is handled; any other type or a
        // missing value is ignored. An R code of "2" shows message M in a dialog that uses the
        // service context, and a code of "1" does nothing.
        CommonResponseModel responseObj = new CommonResponseModel();
        Serializable obj = data.getSerializable("object");
        if (obj instanceof CommonResponseModel) {
            responseObj = (CommonResponseModel) obj;
            if (responseObj.getR().equalsIgnoreCase("2")) {
                AppUtils.showConfirmDialog(context, context.getResources()
                        .getString(R.string.app_name), responseObj.getM(), true);
            }
            if (responseObj.getR().equalsIgnoreCase("1")) {
            }
        }
    }

    @Override
    public void onUpdate(Bundle data) {

    }

    /**
     * Returns height, weight, gender, age and accountId, in that order. Units are expected as
     * trailing suffixes. For "175 cm" the last three characters are dropped, giving "175". For
     * "5.10 feet/inches" the last 12 are dropped, giving "5.10", which is read as 5 feet 10
     * inches: (5*12+10)*2.54 = 177.8, truncated to "177". A comma form or a form with no '.'
     * yields "0".
     */
    private List<String> buildProfileParams(GetPersonalInformationModel info) {
        List<String> profileParams = new ArrayList<String>();
        String height = info.getMyAccount().getHeight().toLowerCase();
        if (height.contains("cm")) {
            height = height.substring(0, height.length() - 3);
        } else if (height.contains("feet/inches")) {
            int coeff = 0;
            String tmp = height.substring(0, height.length() - 12);
            if (tmp.contains(",")) {
                coeff = 0;
            } else if (tmp.contains(".")) {
                String feet = tmp.split("\\.")[0];
                String inches = tmp.split("\\.")[1];
                float inchesFloat = Float.valueOf(feet);
                inchesFloat = inchesFloat * 12;
                float inchesSecondFloat = Float.valueOf(inches);
                inchesFloat = inchesFloat + inchesSecondFloat;
                coeff = (int) (inchesFloat * 2.54);

            }
            height = String.valueOf(coeff);
        }
        // "70 kg" gives "70". For "154 pounds" the last seven characters are dropped, and
        // 154*0.453592 = 69.85 is truncated to "69".
        String weight = info.getMyAccount().getWeight().toLowerCase();
        if (weight.contains("kg")) {
            weight = weight.substring(0, weight.length() - 3);
        } else if (weight.contains("pounds")) {
            int coeff = (int) (float) (Float.valueOf(weight.substring(0,
                    weight.length() - 7)) * 0.453592);
            weight = String.valueOf(coeff);
        }
        // Only "m" and "f" are mapped, ignoring case, to "1" and "0"; any other value passes
        // through unchanged.
        String gender = info.getMyAccount().getGender();
        if (gender.equalsIgnoreCase("m")) {
            gender = "1";
        } else if (gender.equalsIgnoreCase("f")) {
            gender = "0";
        }
        String age = calculateAge(info.getPersonalInfo().getDob().toString());
        // The last six characters are dropped, so calculateAge's "34 years" becomes "34".
        age = age.substring(0, age.length() - 6);

        // accountId is a public field never assigned in this class, so it stays null until set
        // from outside.
        String deviceId = this.accountId;
        profileParams.add(height);
        profileParams.add(weight);
        profileParams.add(gender);
        profileParams.add(age);
        profileParams.add(deviceId);
        return profileParams;
    }

    /**
     * Expects dob as "year-month-day" separated by '-'. Fewer than three parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. The year
     * difference drops by one while today's month and day are still before the birth month and day. The
     * result looks like "34 years".
     */
    private String calculateAge(String dob) {
        String[] date = dob.split("-");
        int year = Integer.parseInt(date[0]), month = Integer.parseInt(date[1]), day = Integer
                .parseInt(date[2]), age;
        Calendar dateOfBirth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dateOfBirth.set(year, month - 1, day); // year, zero-based month, date
        age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
        if (AppUtils.isBeforeBirthday(today, dateOfBirth)) {
            age--;
        }
        String ageS = String.valueOf(age);
        return ageS + " years";
    }

    /**
     * Tapping the notification opens HomeActivity with extra "view" = 2, and auto-cancel removes
     * the notification on that tap. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of
     * any matching pending intent that already exists.
     */
    private static void buildHomeNotification(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Default sound lookup; the result is not used
        if ((RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) == null)
                && (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) == null)) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        Intent snoozeIntent = new Intent(context, HomeActivity.class);
        snoozeIntent.putExtra("view", 2);
        PendingIntent snoozePendingIntent = PendingIntent.getActivity(context,
                0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilderHome = new NotificationCompat.Builder(
                context);
        // Only API 22 and above get the white icon; API 21 and below use the other drawable.
        if (Build.VERSION.SDK_INT > 21) {
            mBuilderHome
                    .setSmallIcon(R.drawable.idomove_logo_white_no_bg);
        } else {
            mBuilderHome
                    .setSmallIcon(R.drawable.idomove_logo_no_bg);
        }

        mBuilderHome.setContentTitle(context
                .getResources().getString(
                        R.string.app_name));
        mBuilderHome
                .setContentText(context.getResources()
                .getString(
                        R.string.sync_notification_message))
                .setSound(null);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(context.getResources()
                .getString(R.string.app_name));
        bigTextStyle
                .bigText(context
                .getResources()
                .getString(
                        R.string.sync_notification_message));
        mBuilderHome.setStyle(bigTextStyle);
        mBuilderHome.setAutoCancel(true);
        mBuilderHome.setContentIntent(snoozePendingIntent);
        mNotifyManager.notify(NOTIFICATION_ID,
                mBuilderHome.build());
    }

    public static boolean isTrackingEnabled(GPSLocationServices ref) {
        return ref.trackingEnabled;
    }

    public static boolean setTrackingEnabled(GPSLocationServices ref,
                                             boolean trackingEnabled) {
        ref.trackingEnabled = trackingEnabled;
        return ref.trackingEnabled;
    }

    public static String setAuthCode(GPSLocationServices ref, String authCode) {
        ref.authCode = authCode;
        return ref.authCode;
    }

    public static String getUserId(GPSLocationServices ref) {
        return ref.userId;
    }

    public static String getAuthCode(GPSLocationServices ref) {
        return ref.authCode;
    }

    public static DatabaseHelper getDatabaseHelper(GPSLocationServices ref) {
        return ref.databaseHelper;
    }

    /**
     * Exposes the private preference check to other classes.
     */
    public static boolean checkStoredUid(GPSLocationServices ref) {
        return ref.hasStoredUid();
    }

    /**
     * Fix state kept by the two listeners; lastFixTime moves only while there is a fix.
     */
    public static boolean setFix(GPSLocationServices ref, boolean hasFix, long time) {
        ref.hasFix = hasFix;
        if (hasFix) {
            ref.lastFixTime = time;
        }
        return hasFix;
    }

    public static long getLastUpdateTime(GPSLocationServices ref) {
        return ref.lastUpdateTime;
    }

    public static long setLastUpdateTime(GPSLocationServices ref, long lastUpdateTime) {
        ref.lastUpdateTime = lastUpdateTime;
        return lastUpdateTime;
    }

    public static Location getPreviousLocation(GPSLocationServices ref) {
        return ref.previousLocation;
    }

    public static Location setPreviousLocation(GPSLocationServices ref, Location location) {
        ref.previousLocation = location;
        return location;
    }

    /**
     * Reloads the preferences file before reading. Any stored "userId" value, even an empty one,
     * counts as present.
     */
    private boolean hasStoredUid() {
        // Uses context, which onCreate sets, so this must not run before onCreate.
        preferences = context.getSharedPreferences(
                "userId", Context.MODE_PRIVATE);
        String storedUid = preferences.getString("userId", null);
        return storedUid != null;
    }

    /**
     * Builds the same layout as the home notification, but a tap opens the system location
     * settings, and the caller's message fills both the short and the expanded text. Because it
     * uses the same id, it replaces any home notification.
     */
    private static void showLocationSettingsNotification(Context context,
                                                         String msg) {
        NotificationManager mNotifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Default sound lookup; the result is not used
        if ((RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) == null)
                && (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) == null)) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        Intent snoozeIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        snoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent snoozePendingIntent = PendingIntent.getActivity(context,
                0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilderHome = new NotificationCompat.Builder(
                context);

        if (Build.VERSION.SDK_INT > 21) {
            mBuilderHome
                    .setSmallIcon(R.drawable.idomove_logo_white_no_bg);
        } else {
            mBuilderHome.setSmallIcon(R.drawable.idomove_logo_no_bg);
        }

        mBuilderHome.setContentTitle(context.getResources().getString(
                R.string.app_name));
        mBuilderHome.setContentText(msg).setSound(null);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        bigTextStyle.bigText(msg);
        mBuilderHome.setStyle(bigTextStyle);
        mBuilderHome.setAutoCancel(true);
        mBuilderHome.setContentIntent(snoozePendingIntent);
        mNotifyManager.notify(NOTIFICATION_ID, mBuilderHome.build());
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one in
     * state CONNECTED. It returns false when the manager or the array is null or when no network
     * is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info[] = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        return result;
                    }
                }
            }
        }
        return result;
    }

}
