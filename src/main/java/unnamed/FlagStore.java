/*
 * Holds process-wide static flags and the application Context for the sync code, with helpers that
 * read the local database for the user id stored in the "userId" preferences. isSyncDue decides
 * from the newest stored band row whether fresh data is needed. buildMoverAccount turns stored
 * personal information into a MyAccountForMoverWritable through the parse helpers, which convert
 * weight to whole kilograms and height to whole inches. As a side effect those helpers record the
 * unit they saw in weightUnit and heightUnit, so those fields describe the most recent parse. All
 * state is static, so every caller in the process shares the same values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FlagStore {

    /**
     * Set by parseWeight: 0 after a kg value, 1 after a pounds value; left unchanged when neither
     * unit is found.
     */
    public static int weightUnit;
    /**
     * Set by parseHeight: 0 after a cm value, 1 after a feet/inches value; left unchanged
     * otherwise.
     */
    public static int heightUnit;

    private static boolean active = false;
    private static boolean finished = false;

    /**
     * Boxed flag starting false; getFlag and getCachedFlag both return it, and setCachedFlag can
     * store null, so callers that unbox it must allow for that.
     */
    private static Boolean cachedFlag = false;
    /**
     * Starts true, while every other boolean here starts false.
     */
    private static boolean ready = true;
    private static boolean paused = false;
    public static boolean syncing = false;
    /**
     * Single Context slot: setAppContext and setStoredContext both write it and both getters read
     * it, so the two pairs act as aliases.
     */
    public static Context appContext;

    public static void setSyncing(boolean value) { syncing = value; }
    private static boolean syncDone = false;
    private static boolean notificationSending = false;
    public static void setSyncDone(boolean value) { syncDone = value; }
    public static void setNotificationSending(boolean value) { notificationSending = value; }
    public static boolean isActive() { return active; }
    public static boolean isFinished() { return finished; }
    public static void setFinished(boolean value) { finished = value; }
    public static Boolean getFlag() { return cachedFlag; }
    public static boolean isSyncing() { return syncing; }
    public static void setPaused(boolean value) { paused = value; }
    public static void setActive(boolean value) { active = value; }
    public static boolean isPaused() { return paused; }
    public static void setReady(boolean value) { ready = value; }
    public static boolean isReady() { return ready; }

    public static void resetState(boolean reset) {
        // Intentionally does nothing.
    }

    public static Context getStoredContext() { return appContext; }
    public static void setAppContext(Context ctx) { appContext = ctx; }
    public static Context getAppContext() { return appContext; }
    public static void setStoredContext(Context ctx) { appContext = ctx; }

    /**
     * Returns true when no row exists; when the newest row is from today and its hour is the
     * current or the previous hour; when it is from yesterday and its hour is the previous hour;
     * or when its date is neither day and is not before today. Example at 14:xx: a row from today
     * at hour "13" gives true, one at "9" (padded to "09") gives false, and a row two days old
     * gives false.
     */
    public static boolean isSyncDue(Context ctx) {
        boolean dataRequired = true;
        SharedPreferences prefs = ctx.getSharedPreferences("userId", 0);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
        Calendar cal = Calendar.getInstance();

        // Pads single-digit hours to two digits so they compare equal to padded stored hours, e.g.
        // 9 becomes "09".
        String currentHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)).trim().length() == 1
                ? "0" + cal.get(Calendar.HOUR_OF_DAY)
                : String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String previousHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY) - 1).trim().length() == 1
                ? "0" + (cal.get(Calendar.HOUR_OF_DAY) - 1)
                : String.valueOf(cal.get(Calendar.HOUR_OF_DAY) - 1);
        String today = AppUtils.todayDate();
        String yesterday = AppUtils.yesterdayDate();

        String lastDate = null;
        String lastHour = null;

        // Only the last stored row is read
        Cursor cursor = dbHelper.getBandDataCursor(prefs.getString("userId", null));
        if (cursor.getCount() > 0) {
            // Positioned on the last row, the do-while runs once because moveToNext then fails, so
            // lastDate and lastHour come from the final row only.
            cursor.moveToLast();
            do {
                lastDate = cursor.getString(cursor.getColumnIndex("pairDate"));
                lastHour = cursor.getString(cursor.getColumnIndex("pairHour"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (lastDate == null || lastHour == null) {
            dataRequired = true;
        } else {
            // Stored hours may be unpadded, so "7" becomes "07" to match the padded current and
            // previous hours.
            if (lastHour.trim().length() == 1) {
                lastHour = "0" + lastHour;
            }
            if (lastDate.equalsIgnoreCase(today)) {
                dataRequired = lastHour.equalsIgnoreCase(currentHour) || lastHour.equalsIgnoreCase(previousHour);
            } else if (lastDate == null || yesterday == null || !lastDate.equalsIgnoreCase(yesterday)) {
                // parseDate returns null for text not in yyyy-MM-dd form, and calling before on
                // null throws a NullPointerException.
                dataRequired = lastDate == null || yesterday == null || !parseDate(lastDate).before(parseDate(today));
            } else {
                dataRequired = lastHour.equalsIgnoreCase(previousHour);
            }
        }

        return dataRequired;
    }

    /**
     * Parses yyyy-MM-dd with a new formatter on each call; on a ParseException it prints the stack
     * trace and returns null.
     */
    protected static Date parseDate(String dateStr) {
        Date parsed = null;
        try {
            parsed = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Each stored text field is converted with Integer.parseInt, so an unparseable value throws. A
     * weight or height with an unrecognised unit also throws, because the helper returns null.
     */
    public static MyAccountForMoverWritable buildMoverAccount(Context ctx) {
        int gender = 0;
        int moves = -1;
        MyAccountForMoverWritable account = new MyAccountForMoverWritable();
        SharedPreferences prefs = ctx.getSharedPreferences("userId", 0);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
        int age;
        int weight;
        int height;

        boolean useDefaults = false;
        if (!useDefaults) {
            GetPersonalInformationModel personalInfo = dbHelper.loadPersonalInformation(prefs.getString("userId", null));
            // calculateAge returns the age as text, which is parsed back to an int here.
            age = Integer.parseInt(calculateAge(personalInfo.getPersonalInfo().getDob()).toString());
            weight = Integer.parseInt(parseWeight(personalInfo.getMyAccount().getWeight()));
            height = Integer.parseInt(parseHeight(personalInfo.getMyAccount().getHeight()));
            // "m" maps to 0, "f" to 1, anything else to -1
            if (!personalInfo.getMyAccount().getGender().equalsIgnoreCase("m")) {
                gender = personalInfo.getMyAccount().getGender().equalsIgnoreCase("f") ? 1 : -1;
            }
            moves = Integer.parseInt(personalInfo.getMyAccount().getMoves());
        } else {
            gender = -1;
            height = -1;
            weight = -1;
            age = -1;
        }

        account.setAgeForMover(age);
        account.setGenderForMover(gender);
        account.setHeightForMover(height);
        account.setMovesForMover(moves);
        account.setWeightForMover(weight);
        return account;
    }

    /**
     * kg (any case): drops the last three characters, e.g. "70 kg" gives "70". "pounds"
     * (case-sensitive): drops six characters and multiplies by 0.453, truncating. For example,
     * "150 pounds" becomes "150 ", which parses to 150.0, giving 67.95 and the result "67".
     * Returns null when neither unit is present.
     */
    public static String parseWeight(String raw) {
        String weight = null;
        if (raw.toLowerCase().contains("kg")) {
            weightUnit = 0;
            weight = raw.substring(0, raw.length() - 3);
        } else if (raw.contains("pounds")) {
            weightUnit = 1;
            weight = String.valueOf((int) (Float.parseFloat(raw.substring(0, raw.length() - 6)) * 0.453));
        }
        return weight;
    }

    /**
     * cm (any case): drops three characters, e.g. "175 cm" gives "175". "feet/inches": drops the
     * 12-character suffix and splits on the dot into feet and inches, e.g. "5.7 feet/inches" gives
     * "5.7", then 7 + 5 * 12 = 67 inches. A value without a dot has no parts[1] and throws.
     */
    public static String parseHeight(String raw) {
        String height = null;
        if (raw.toLowerCase().contains("cm")) {
            heightUnit = 0;
            height = raw.substring(0, raw.length() - 3);
        } else if (raw.contains("feet/inches")) {
            heightUnit = 1;
            String[] parts = raw.substring(0, raw.length() - 12).split("\\.");
            height = String.valueOf((int) (Float.valueOf(parts[1]) + (Float.valueOf(parts[0]) * 12.0f)));
        }
        return height;
    }

    /**
     * Expects year-month-day separated by "-". Age is the year difference minus one when today's
     * month and day are still before the birth month and day.
     */
    public static CharSequence calculateAge(String dobStr) {
        String[] parts = dobStr.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);

        // Both calendars start at the current moment; only the birth calendar's date fields are
        // then replaced.
        Calendar birthCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        // Calendar months are zero-based
        birthCal.set(year, month - 1, day);

        // Example: a birth year 30 years back whose birthday is still ahead this year gives 30,
        // which is then reduced to 29.
        int age = todayCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        if (AppUtils.isBeforeBirthday(todayCal, birthCal)) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Returns the same field as getFlag.
     */
    public static Boolean getCachedFlag() { return cachedFlag; }
    public static void setCachedFlag(Boolean value) { cachedFlag = value; }
}
