/*
 * Collects static helpers shared across the app: yyyy-MM-dd date strings, turning stored height,
 * weight and birth-date text into numbers for the mover account, alarm scheduling, dialogs, ad
 * loading, and flags and values kept in static fields. Several methods read the current user id
 * from the "userId" preferences file and pass it to DatabaseHelper to fetch device, pairing, plan
 * or profile data. Each alarm method uses its own request code, so their pending intents do not
 * replace each other, and startAlarms schedules four of them together. Static state such as
 * active, paused, mode, gatt and the unit fields is shared across the whole process with no lock,
 * so every caller sees the last write.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.internal.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.receiver.DailySetTargetReceiver;
import com.elvino.idomovepro.receiver.HourlySendDataReceiver;
import com.elvino.idomovepro.receiver.LevelUpdateRemiderReceiver;
import com.elvino.idomovepro.receiver.NotifyUserSetActivityDialog;
import com.elvino.idomovepro.receiver.RemindMeLaterReciever;
import com.elvino.idomovepro.receiver.SyncReminderReceiver;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;
import com.elvino.idomovepro.utils.AdCloseListener;
import com.elvino.idomovepro.utils.LogoutConfirmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {

    public final static String TAG = "IDOMOVE Utils";
    /**
     * Unit of the last height parsed by parseHeightCm: 0 after a centimetre value, 1 after a
     * feet/inches value, and unchanged for any other text.
     */
    public static int heightUnit;
    /**
     * Unit of the last weight parsed by parseWeightKg: 0 after a kg value, 1 after a pounds value,
     * and unchanged for any other text.
     */
    public static int weightUnit;
    static boolean enabled = false;
    /**
     * Filled in by loadAds from DatabaseHelper.getInstance on each call.
     */
    static DatabaseHelper databaseHelper;
    /**
     * Process-wide flags read and written through the getters and setters below; active starts
     * true, paused starts false and mode starts at 1 until a caller changes them.
     */
    private static boolean active = true;
    private static int mode = 1;
    private static boolean paused = false;
    public static String userName;
    /**
     * Shared BLE connection handle, set and read through setGatt and getGatt, so any component in
     * the process can reach the same connection.
     */
    public static BluetoothGatt gatt;
    public static int counter = 0;

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTimestamp() {
        // Integer division drops the milliseconds, so the string holds whole seconds since the
        // epoch: 1234567 ms gives "1234".
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();
    }

    public static boolean isValidEmail(String email) {
        // The email must not be null, because Pattern.matcher throws on null input; matches()
        // needs the whole string to fit the pattern, not just a part of it.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    public static boolean isValidMobile(String mobile) {
        // Only a null check is made, so any non-null string passes.
        return mobile != null;
    }

    public static boolean isValidDateOfBirth(Calendar dateOfBirth) {
        boolean leapYear = false;
        Calendar today = Calendar.getInstance();
        long diff = today.getTimeInMillis() - dateOfBirth.getTimeInMillis();

        long days = diff / (24 * 60 * 60 * 1000);

        int todayYear = today.get(Calendar.YEAR);
        int dobYear = dateOfBirth.get(Calendar.YEAR);

        int todayMonth = today.get(Calendar.MONTH);
        int dobMonth = dateOfBirth.get(Calendar.MONTH);

        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int dobDay = dateOfBirth.get(Calendar.DAY_OF_MONTH);

        // A birth year after the current year gives false. Any earlier year fails all three tests
        // and falls to the else branch, which gives true. Within the current year, the month and
        // day tests decide.
        if (dobYear > todayYear ||
                (dobYear == todayYear && todayMonth < dobMonth + 1) ||
                (dobYear == todayYear && todayMonth == dobMonth + 1 && todayDay < dobDay)) {

        } else {
            int year = dobYear;

            // leap years are counted but do not change the result
            while (todayYear >= year) {
                if (year % 4 == 0)
                    leapYear = true;
                year++;
            }

            return true;
        }

        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;

        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo[] networkInfo;

        networkInfo = conManager.getAllNetworkInfo();

        // The result is true once any network reported as WIFI or MOBILE is connected; every other
        // network type is ignored.
        for (android.net.NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    wifiAvailable = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    mobileAvailable = true;
        }
        return wifiAvailable || mobileAvailable;
    }

    public static void startDailyTargetAlarm(Context context) {
        // Request code 1001 keeps this pending intent apart from the one-time target alarm (1003),
        // which goes to the same receiver. With FLAG_UPDATE_CURRENT a repeat call reuses the same
        // intent, and AlarmManager replaces the earlier alarm, so only one daily alarm is pending.
        int id = 1001;
        Intent in = new Intent(context, DailySetTargetReceiver.class).putExtra("oneTime", false);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Clearing the hour, minute and second and then adding one day aims at the next midnight:
        // a call at 15:30 schedules 00:00:00 of the following day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        cal.add(Calendar.DATE, 1);
        // From KitKat on, set() alarms may be deferred and batched by the system, so setExact is
        // used to fire on time; on older versions set() already fires exactly.
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }

    public static void startRemindMeLaterAlarm(Context context) {
        // Fires once, three days from now, and the intent carries no extras.
        int id = 1010;
        Intent in = new Intent(context, RemindMeLaterReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, 3);

        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }

    public static void startSetActivityDialogAlarm(Context context) {
        int id = 1002;
        Intent in = new Intent(context, NotifyUserSetActivityDialog.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code before
        // making a new one, so an alarm left over from a previous call is superseded.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        // One second ahead, so the receiver runs almost at once but still through the alarm path.
        cal.add(Calendar.SECOND, 1);
        long when = cal.getTimeInMillis();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, when, pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, when, pi);
        }
    }

    public static void startOneTimeTargetAlarm(Context context, long eta) {
        // eta is an absolute wall-clock time in epoch milliseconds, as RTC_WAKEUP needs, and a
        // time already past fires right away. The "oneTime" extra set to true is what separates
        // this intent from the daily one, which carries false.
        int id = 1003;
        Intent in = new Intent(context, DailySetTargetReceiver.class).putExtra("oneTime", true);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, eta, pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, eta, pi);
        }
    }

    public static void startAlarmHour(Context context) {
        // The alarm fires once, five minutes from now; no repeat interval is set here.
        int id = 1004;
        Intent in = new Intent(context, HourlySendDataReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MINUTE, 5);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
        TagLogger.info("Utils startAlarmHour", "=-------------startAlarm" + cal.getTimeInMillis());
    }

    public static void startAlarmSyncReminder(Context context) {
        // Fires once, three hours ahead; a repeat call replaces the pending alarm through
        // FLAG_CANCEL_CURRENT.
        int id = 1005;
        Intent in = new Intent(context, SyncReminderReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR_OF_DAY, 3);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
        TagLogger.info("Utils startAlarmSyncReminder", "=-------------startAlarm" + cal.getTimeInMillis());
    }

    public static void startAlarmUpdateLevelReminder(Context context) {
        // Fires once, two hours ahead, under its own request code 1006.
        int id = 1006;
        Intent in = new Intent(context, LevelUpdateRemiderReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, in, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR_OF_DAY, 2);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isKitKatOrLater()) {
            manager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
        TagLogger.info("Utils startAlarmUpdateLevelReminder", "=-------------startAlarm" + cal.getTimeInMillis());
    }

    public static String getTodayDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number people use.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);

        String todaysYear = String.valueOf(year);
        String todaysMonth = String.valueOf(month);
        String todaysDay = String.valueOf(day);

        // Zero padding keeps the yyyy-MM-dd shape: month 3 and day 5 become "03" and "05".
        if (todaysMonth.length() == 1) {
            todaysMonth = "0" + todaysMonth;
        }

        if (todaysDay.length() == 1) {
            todaysDay = "0" + todaysDay;
        }

        return todaysYear + "-" + todaysMonth + "-" + todaysDay;
    }

    public static String getYesterdayDate() {
        Calendar now = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so the day before the first of a month is
        // the last day of the previous month.
        now.add(Calendar.DATE, -1);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);

        String todaysYear = String.valueOf(year);
        String todaysMonth = String.valueOf(month);
        String todaysDay = String.valueOf(day);

        if (todaysMonth.length() == 1) {
            todaysMonth = "0" + todaysMonth;
        }

        if (todaysDay.length() == 1) {
            todaysDay = "0" + todaysDay;
        }

        return todaysYear + "-" + todaysMonth + "-" + todaysDay;
    }

    public static String getDateThirtyDaysAgo() {
        Calendar now = Calendar.getInstance();
        // Thirty calendar days back, formatted the same way as getTodayDate.
        now.add(Calendar.DATE, -30);

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);

        String todaysYear = String.valueOf(year);
        String todaysMonth = String.valueOf(month);
        String todaysDay = String.valueOf(day);

        if (todaysMonth.length() == 1) {
            todaysMonth = "0" + todaysMonth;
        }

        if (todaysDay.length() == 1) {
            todaysDay = "0" + todaysDay;
        }
        return todaysYear + "-" + todaysMonth + "-" + todaysDay;
    }

    public static boolean isPairedToday(Context context) {
        String pdate = null, phour = null, lastPairDate = null, lastPairHour = null;
        // Defaults to true: with no stored rows, or a null date or hour in the row that is read,
        // the user counts as paired today.
        boolean isPaired = true;
        SharedPreferences prefs = context.getSharedPreferences("userId", 0);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);

        Calendar now = Calendar.getInstance();

        String todaysHour, todaysPrevHour;
        if (String.valueOf(now.get(Calendar.HOUR_OF_DAY)).trim().length() == 1) {
            todaysHour = "0" + String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        } else {
            todaysHour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        }

        if (String.valueOf(now.get(Calendar.HOUR_OF_DAY) - 1).trim().length() == 1) {
            todaysPrevHour = "0" + String.valueOf(now.get(Calendar.HOUR_OF_DAY) - 1);
        } else {
            todaysPrevHour = String.valueOf(now.get(Calendar.HOUR_OF_DAY) - 1);
        }

        String todaysDate = getTodayDate();

        // Band rows for the stored user id; the cursor is closed right after reading, before the
        // date comparison.
        Cursor dbCursor = helper.getBandDataCursor(prefs.getString("userId", null));

        if (dbCursor.getCount() > 0) {
            // After moveToLast, moveToNext returns false, so the loop body runs once and reads
            // only the last row's pairDate and pairHour.
            dbCursor.moveToLast();
            do {
                pdate = dbCursor.getString(dbCursor.getColumnIndex("pairDate"));
                phour = dbCursor.getString(dbCursor.getColumnIndex("pairHour"));
            } while (dbCursor.moveToNext());

            lastPairDate = pdate;
            lastPairHour = phour;
        }
        dbCursor.close();
        if ((lastPairDate != null) && (lastPairHour != null)) {

            if (lastPairHour.trim().length() == 1) {
                lastPairHour = "0" + lastPairHour;
            }
            // Case-insensitive text match against today's yyyy-MM-dd string; any other stored
            // date, earlier or later, makes the result false.
            if (!lastPairDate.equalsIgnoreCase(todaysDate)) {
                isPaired = false;
            }
        }
        return isPaired;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean state) {
        paused = state;
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean state) {
        active = state;
    }

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        AppUtils.gatt = gatt;
    }

    public static String formatDate(String date) {
        Date strDate = null;
        // Parsing and formatting with the same yyyy-MM-dd pattern normalizes the text, for example
        // by adding a leading zero to a one-digit month or day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            strDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(strDate);
    }

    public static MyAccountForMoverWritable getMyAccountForMover(Context context) {
        MyAccountForMoverWritable myAccount = new MyAccountForMoverWritable();
        try {
            SharedPreferences prefs = context.getSharedPreferences("userId", 0);
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            // -1 marks a value that is not known; all five stay -1 when no user id is stored or no
            // profile is loaded.
            int age = -1, gender = -1, moves = -1;
            double weight = -1, height = -1;
            GetPersonalInformationModel info = prefs.getString("userId", null) != null ?
                    helper.loadPersonalInformation(prefs.getString("userId", null)) : null;
            if (info != null) {
                // calculateAge returns text, and gives its "30" fallback when the birth date is
                // null or not numeric.
                age = Integer.parseInt(calculateAge(info.getPersonalInfo().getDob()).toString());
                // parseWeightKg returns kilograms as text, or "60" when the text names neither kg
                // nor pounds.
                weight = Double.parseDouble(parseWeightKg(info.getMyAccount().getWeight()));
                // parseHeightCm returns 0 for a height given in neither cm nor feet/inches.
                height = parseHeightCm(info.getMyAccount().getHeight());
                // Gender text other than m or f, in any case, leaves gender at -1.
                if (info.getMyAccount().getGender().equalsIgnoreCase("m")) {
                    gender = 0; // male
                } else if (info.getMyAccount().getGender().equalsIgnoreCase("f")) {
                    gender = 1; // female
                }
                moves = Integer.parseInt(info.getMyAccount().getMoves());
            }
            // A NumberFormatException from any parse above jumps to the catch before any setter
            // runs, so the account comes back exactly as it was constructed.
            myAccount.setAgeForMover(age);
            myAccount.setGenderForMover(gender);
            myAccount.setHeightForMover(height);
            myAccount.setMovesForMover(moves);
            myAccount.setWeightForMover(weight);
        } catch (NumberFormatException exe) {
            exe.printStackTrace();
        }
        return myAccount;
    }

    public static double parseHeightCm(String heightMeasure) {
        double height = 0;
        // The cm branch cuts off the last three characters, so "170 cm" becomes "170". The unit
        // check ignores case, but the cut is always exactly three characters.
        if (heightMeasure != null && heightMeasure.toLowerCase().contains("cm")) {
            heightUnit = 0;
            String h = heightMeasure.substring(0, heightMeasure.length() - (3));
            height = Double.parseDouble(h);
        } else if (heightMeasure != null && heightMeasure.contains("feet/inches")) {
            heightUnit = 1;
            // " feet/inches", with its leading space, is twelve characters, so "5.7 feet/inches"
            // leaves "5.7". The part after the dot is inches: 5 × 12 + 7 = 67 inches, and 67 ×
            // 2.54 = 170.18 cm. "5.10" means 10 inches, and a value with no dot makes
            // heightTokens[1] throw.
            String h = heightMeasure.substring(0, heightMeasure.length() - (12));
            String[] heightTokens = h.split("\\.");
            float inch = Float.valueOf(heightTokens[1]);
            h = heightTokens[0];
            float heightInInches = Float.valueOf(h) * 12 + inch;

            height = heightInInches * 2.54;
        }
        return height;
    }

    public static String parseWeightKg(String weightMeasure) {
        // "60" comes back only when the text is null or names neither kg nor pounds.
        String w = "60";
        try {
            if (weightMeasure != null && weightMeasure.toLowerCase().contains("kg")) {
                weightUnit = 0;
                // Cuts off three characters, " kg" in a value like "70 kg", and returns the number
                // text without checking that it is a number.
                w = weightMeasure.substring(0, weightMeasure.length() - (3));
                return w;
            }
            if (weightMeasure != null && weightMeasure.contains("pounds")) {
                weightUnit = 1;
                // "pounds" is six characters, so "150 pounds" leaves "150 ", and parseFloat trims
                // the trailing space. 150 × 0.453 = 67.95, which the int cast truncates to "67".
                // If the parse fails, this cut text is returned, not "60".
                w = weightMeasure.substring(0, weightMeasure.length() - (6));
                w = String.valueOf((int) (Float.parseFloat(w) * 0.453));
            }
        } catch (NumberFormatException exe) {
            exe.printStackTrace();
        }
        return w;
    }

    /**
     * Whether this year's birthday is still to come on today's date: an earlier month, or the same
     * month and an earlier day.
     */
    public static boolean isBeforeBirthday(Calendar today, Calendar birth) {
        return today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH));
    }

    public static CharSequence calculateAge(String dateOfBirthString) {
        // Returned unchanged, as the age text "30", when the date is null or one of its parts is
        // not a number.
        String days = "30";
        if (dateOfBirthString != null) {
            try {
                // Expects year, month and day separated by dashes. Fewer than three parts throws
                // ArrayIndexOutOfBoundsException, which is not caught here.
                String[] dateTokens = dateOfBirthString.split("-");
                int year = Integer.parseInt(dateTokens[0]);
                int month = Integer.parseInt(dateTokens[1]);
                int day = Integer.parseInt(dateTokens[2]);
                Calendar dob = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                // Calendar months are zero-based
                dob.set(year, month - 1, day);
                int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                // One year comes off when this year's birthday has not yet come: with today in May
                // and birth in July, the age drops by one.
                if (isBeforeBirthday(today, dob)) {
                    age--;
                }
                days = String.valueOf(age);
            } catch (NumberFormatException exe) {
                exe.printStackTrace();
            }
        }
        return days;
    }

    public static int getUiType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("userId", 0);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        String type = helper.getActiveDevice(prefs.getString("userId", null));
        // Stays 0 unless one of the three cases holds, including when no active device is stored.
        int uiType = 0;
        // Device type "2" counts only while GlobalState reports it as not paired and cancelled.
        // Types "1" and "4" need a non-null static service instance with notifications enabled.
        if (type != null && type.equalsIgnoreCase("2") && !GlobalState.isPaired() && GlobalState.isCancelled()) {
            uiType = 2;
        } else if (type != null && type.equalsIgnoreCase("1") && BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.isNotificationEnabled) {
            uiType = 1;
        } else if (type != null && type.equalsIgnoreCase("4") && BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.isNotificationEnabled) {
            uiType = 4;
        }
        return uiType;
    }

    public static String getDateDaysAgo(int days) {
        Calendar now = Calendar.getInstance();
        // A negative days value moves forward instead, and 0 gives today's date, both in the same
        // yyyy-MM-dd form.
        now.add(Calendar.DATE, -days);

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);

        String todaysYear = String.valueOf(year);
        String todaysMonth = String.valueOf(month);
        String todaysDay = String.valueOf(day);

        if (todaysMonth.length() == 1) {
            todaysMonth = "0" + todaysMonth;
        }

        if (todaysDay.length() == 1) {
            todaysDay = "0" + todaysDay;
        }

        return todaysYear + "-" + todaysMonth + "-" + todaysDay;
    }

    public static void showAlertDialog(final Context context, String titleL, String message, final boolean value) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titleL);

        alertDialogBuilder.setMessage(message);

        // The dialog cannot be cancelled, so only the OK button closes it.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // With value true, OK also finishes the context as an Activity, and any
                        // other kind of Context then throws ClassCastException.
                        if (value) {
                            ((Activity) context).finish();
                        }
                    }

                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        if (context != null) {
            // show() can throw, for example when the activity's window is already gone; the
            // exception is printed and no dialog appears.
            try {
                alertDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static boolean isBluetoothEnabled(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "Bluetooth Le not supported", Toast.LENGTH_SHORT).show();
            return true;
        } else {

            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            // A missing adapter counts the same as one that is switched off.
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean getActive() {
        return active;
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static String formatMacAddress(String macAddr) {

        String[] tokens = null;
        String macAddress = macAddr;

        // Null is returned unchanged. Otherwise the address needs at least six colon-separated
        // parts: "AA:BB:CC:DD:EE:FF" becomes "aa bb cc dd ee ff", and any parts after the sixth
        // are dropped.
        if (macAddress != null) {

            tokens = macAddress.split(":");

            String first = tokens[0];
            String second = tokens[1];
            String third = tokens[2];
            String fourth = tokens[3];
            String fifth = tokens[4];
            String sixth = tokens[5];

            // Locale.US makes the lower-casing the same whatever the device locale is.
            first = first.toString().toLowerCase(Locale.US);
            second = second.toString().toLowerCase(Locale.US);
            third = third.toString().toLowerCase(Locale.US);
            fourth = fourth.toString().toLowerCase(Locale.US);
            fifth = fifth.toString().toLowerCase(Locale.US);
            sixth = sixth.toString().toLowerCase(Locale.US);

            macAddress = first + " " + second + " " + third + " " + fourth + " " + fifth + " " + sixth;
        }
        return macAddress;
    }

    public static void loadAds(Context mContext, RelativeLayout adLayout, ImageView adCancel, RelativeLayout fullAdsContainer) {

        // Any null argument ends the call without touching the views.
        if (mContext == null || adLayout == null || adCancel == null || fullAdsContainer == null) {
            return;
        }

        String accountType = null;
        databaseHelper = DatabaseHelper.getInstance(mContext);
        SharedPreferences prefs = mContext.getSharedPreferences("userId", 0);
        accountType = databaseHelper.getSubscriptionPlanId(prefs.getString("userId", null));
        TagLogger.info("--------------------------account type-----------------","------------------ " + accountType + "  -----------------------");
        // Only subscription plan id "3" gets an ad; any other plan, or none, leaves the layouts
        // untouched.
        if (accountType != null && accountType.equalsIgnoreCase("3")) {
            AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // The cancel image's click listener and the ad listener are both given
            // fullAdsContainer, along with the ad view for the close listener.
            adCancel.setOnClickListener(new AdCloseListener(fullAdsContainer, adView));
            adView.setAdListener(new AdContainerVisibilityListener(fullAdsContainer));
            adLayout.addView(adView);

            TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission, and the id it returns is
            // registered as a test device alongside the emulator.
            String deviceId = tManager.getDeviceId();

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(deviceId)
                    .build();
            // The ad view is already added to the layout even when no server URL is stored; in
            // that case only the load request is skipped.
            if (SettingsStore.getServerUrl() != null) {
                adView.loadAd(adRequest);
            }
        }
    }

    public static void startAlarms(Context context, boolean fromStartup) {
        // A startup call schedules nothing. Any other call schedules the daily target, five-minute
        // data, sync and level alarms, and marks GlobalState as running.
        if (fromStartup == true) {

        } else {
            startDailyTargetAlarm(context);
            startAlarmHour(context);
            startAlarmSyncReminder(context);
            startAlarmUpdateLevelReminder(context);
            GlobalState.setRunning(true);
        }

    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Clears every level toast-shown flag, so each level is announced again, and the cloud backup
     * and location flags.
     */
    public static void resetSettings() {
        SettingsStore.setLevel2ToastShown(false);
        SettingsStore.setLevel3ToastShown(false);
        SettingsStore.setLevel4ToastShown(false);
        SettingsStore.setLevel5ToastShown(false);
        SettingsStore.setLevel6ToastShown(false);
        SettingsStore.setLevel7ToastShown(false);
        SettingsStore.setGoalToastShown(false);
        SettingsStore.setLevel8ToastShown(false);
        SettingsStore.setCloudBackupEnabled(false);
        SettingsStore.setLocationEnabled(false);
    }

    public static File copyAssetToCache(Context context, String assetPath) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
            // assetPath becomes the temp file's suffix after a generated name, so each call
            // creates a new file in the cache directory instead of overwriting an earlier copy.
            File outFile = File.createTempFile("prefix", assetPath, context.getCacheDir());
            outStream = new FileOutputStream(outFile);

            byte[] buffer = new byte[2048];
            int read;
            // Copies in 2 KB chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            return outFile;
        } finally {
            // Runs on success and on failure alike, closing the output first and then the input.
            // An IOException from open, createTempFile or the copy still reaches the caller, and a
            // temp file already created stays in the cache.
            Utility.closeQuietly(outStream);
            Utility.closeQuietly(inputStream);
        }
    }

    private double toCentimeters(double inches) {
        return inches * 2.54;
    }

    public static String getCodeSecondPart(String code) {
        if (code != null) {
            // Returns the text between the first and second dash, so "AB-123" gives "123". A code
            // with no dash, or with nothing after it, splits into a single token, and tokens[1]
            // then throws ArrayIndexOutOfBoundsException.
            String[] tokens = code.split("-");
            return tokens[1];
        } else {
            return code;
        }
    }

    public static String getCodeFirstPart(String code) {
        if (code != null) {
            // Returns the text before the first dash, or the whole code when it has no dash:
            // "AB-123" gives "AB".
            String[] tokens = code.split("-");
            if (tokens.length == 2) {
                return tokens[0];
            } else {
                return tokens[0];
            }
        } else {
            return code;
        }
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int counter) {
        AppUtils.counter = counter;
    }

    public static void debugLog(Context mContext, String message) {

        int applicationFlags = mContext.getApplicationInfo().flags;
        // Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE, so a non-debuggable build logs nothing.
        boolean isDebuggable = (0 != (applicationFlags & 2));

        if (isDebuggable) {
            String className = Thread.currentThread().getStackTrace()[3]
                    .getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);

            String methodName = Thread.currentThread().getStackTrace()[3]
                    .getMethodName();
            int line = Thread.currentThread().getStackTrace()[3]
                    .getLineNumber();

            message = "#" + line + " " + className + "." + methodName + "() : " + message;
            TagLogger.error("com.example.idomovepro", message);

        }
    }

    public static boolean isTablet(Context mContext) {
        // 4 is the value of SCREENLAYOUT_SIZE_XLARGE, so both large and extra-large screen layouts
        // count as tablets.
        boolean xlarge = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static void showInvalidCodeDialog(Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.invalid_code_title));

        alertDialogBuilder.setMessage(context.getResources().getString(R.string.invalid_code));

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNeutralButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        // The context must be an Activity; the cast throws for any other kind of Context.
        Activity activity = (Activity) context;
        AlertDialog alertDialog = alertDialogBuilder.create();

        // A dialog that was just created is not showing yet, so in practice the finishing check
        // decides whether it is shown.
        if (!(alertDialog.isShowing()) && !(activity.isFinishing())) {
            alertDialog.show();
        }

    }

    public static Date parseDate(String dateString) {
        Date dateObj = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateObj = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Null when the text does not start with a yyyy-MM-dd date; the ParseException is only
        // printed.
        return dateObj;
    }

    /**
     * Logs only for a stored userId listed below.
     */
    public static void logForTesters(Context context, String msg, final String logTag) {
        Context context2 = context;
        final String displayMsg = msg;
        SharedPreferences pref = context2.getSharedPreferences("userId", 0);
        String id = pref.getString("userId", null);
        if (id != null && (id.equalsIgnoreCase("38") || id.equalsIgnoreCase("78") || id.equalsIgnoreCase("3718") || id.equalsIgnoreCase("2116")
                || id.equalsIgnoreCase("71") || id.equalsIgnoreCase("3737") || id.equalsIgnoreCase("3734") || id.equalsIgnoreCase("153")
                || id.equalsIgnoreCase("493") || id.equalsIgnoreCase("66") || id.equalsIgnoreCase("471") || id.equalsIgnoreCase("3782")
                || id.equalsIgnoreCase("18") || id.equalsIgnoreCase("18995") || id.equalsIgnoreCase("503") || id.equalsIgnoreCase("6058")
                || id.equalsIgnoreCase("9516"))) {
            // Posting to the main looper runs the log call on the main thread whichever thread
            // calls this. displayMsg is a final copy so the Runnable can capture it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    TagLogger.info(logTag, displayMsg);
                }
            });
        }
    }

    /**
     * Start as false, false and 0, and keep their values for the life of the process until a
     * setter changes them.
     */
    private static boolean codePending = false;
    private static boolean profileSynced = false;
    private static int visitCount = 0;

    /**
     * One-line aliases that forward unchanged to the methods above, so either name gives the same
     * result.
     */
    public static String todayDate() { return getTodayDate(); }
    public static String getCurrentDate() { return getTodayDate(); }
    public static String yesterdayDate() { return getYesterdayDate(); }
    public static String thirtyDaysAgoDate() { return getDateThirtyDaysAgo(); }
    public static String daysAgoDate(int days) { return getDateDaysAgo(days); }
    public static void resetFlags() { resetSettings(); }
    public static void scheduleRemindLaterAlarm(Context context) { startRemindMeLaterAlarm(context); }
    public static boolean isTabletScreen(Context context) { return isTablet(context); }
    public static int getDeviceType(Context context) { return getUiType(context); }
    /**
     * The result comes from FlagStore.isSyncDue, not from the pairing rows read by isPairedToday.
     */
    public static boolean isPairedThisHour(Context context) { return FlagStore.isSyncDue(context); }
    public static MyAccountForMoverWritable getAccountForMover(Context context) { return getMyAccountForMover(context); }
    public static MyAccountForMoverWritable getMoverAccount(Context context) { return getMyAccountForMover(context); }
    /**
     * Same checks and result as isValidDateOfBirth.
     */
    public static boolean isBeforeToday(Calendar date) { return isValidDateOfBirth(date); }
    /**
     * True for any non-null text, since isValidMobile checks nothing else.
     */
    public static boolean isNotNull(String text) { return isValidMobile(text); }
    /**
     * Returns the static userName field, not any property of the device.
     */
    public static String getDeviceName() { return getUserName(); }
    /**
     * Only lower-cases the address and separates it with spaces, through formatMacAddress.
     */
    public static String encodeAddress(String mac) { return formatMacAddress(mac); }
    public static void setEnabled(boolean state) { enabled = state; }
    public static boolean isCodePending() { return codePending; }
    public static void setCodePending(boolean state) { codePending = state; }
    public static void setProfileSynced(boolean state) { profileSynced = state; }
    public static int getVisitCount() { return visitCount; }
    public static void setVisitCount(int count) { visitCount = count; }

    public static boolean isSessionValid(Context context) {
        // A session counts as valid whenever a userId string is stored; no server check is made.
        return context.getSharedPreferences("userId", 0).getString("userId", null) != null;
    }

    public static void showToastForTestUsers(Context context, String logTag, String msg) {
        // Shows no toast and only forwards to logForTesters, which logs for the listed user ids;
        // the arguments go in that method's order, message before tag.
        logForTesters(context, msg, logTag);
    }

    public static void showAlert(Context context, String title, String message, boolean logout) {
        // Forwards all four arguments unchanged to showConfirmDialog.
        showConfirmDialog(context, title, message, logout);
    }

    /**
     * Non-cancelable message. With logout true, OK signs the user out and reopens the splash
     * screen (session expired).
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean logout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new LogoutConfirmListener(logout, context));
        try {
            // create().show() can throw when the context has no live window; the error is printed
            // and no dialog appears.
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the user that this device has no sensor to count steps with.
     */
    public static void showUpdateDialog(Context context) {
        Toast.makeText(context, "Step counting is not supported on this device", Toast.LENGTH_LONG).show();
    }
}
