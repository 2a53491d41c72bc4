/*
 * Holds app-wide user state in static fields and turns stored profile text into the numbers a
 * device account needs. The four boolean flags and the context are plain static get and set pairs
 * with no locking, shared by every caller in the process. loadMoverAccount reads the user id from
 * preferences and loads the personal record through DatabaseHelper. It then runs the birth date,
 * weight and height text through calculateAge, parseWeightToKg and parseHeightToCm, and the two
 * parsers record in heightUnit and weightUnit which unit the text used.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserMetrics {
    public static Context context;
    /**
     * Set to 0 when parseHeightToCm last read a cm value and to 1 after a feet/inches value; left
     * unchanged when neither matched.
     */
    public static int heightUnit;
    /**
     * Set to 0 after a kg weight and to 1 after a pounds weight by parseWeightToKg.
     */
    public static int weightUnit;
    private static Boolean initialized = false;
    private static boolean enabled = true;
    private static boolean syncPending = false;
    private static boolean calibrating = false;
    private static boolean dataReady = false;

    public UserMetrics() {
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getSyncPending() {
        return syncPending;
    }

    public static void setSyncPending(boolean value) {
        syncPending = value;
    }

    public static boolean getCalibrating() {
        return calibrating;
    }

    public static void setCalibrating(boolean value) {
        calibrating = value;
    }

    public static boolean getDataReady() {
        return dataReady;
    }

    public static void setDataReady(boolean value) {
        dataReady = value;
    }

    /**
     * True when no date is stored or the stored yyyy-MM-dd date is not later than the current
     * moment. parseDate gives midnight, so a stored date of today already counts as stale and only
     * a future date keeps the data current.
     */
    public static boolean isWbDataStale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("currentWbData", 0);
        String storedDate = preferences.getString("currentWbDataDate", (String)null);
        Date now = Calendar.getInstance().getTime();
        return storedDate == null || parseDate(storedDate).equals(now) || !parseDate(storedDate).after(now);
    }

    public static MyAccountForMoverWritable loadMoverAccount(Context context) {
        int age = 0;
        int moves = 0;
        int weight = -1;
        int height = -1;
        int gender = -1;
        MyAccountForMoverWritable account = new MyAccountForMoverWritable();
        SharedPreferences preferences = context.getSharedPreferences("userId", 0);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        if (moves == 0) {
            // The personal record is loaded for the stored user id; its weight and height text
            // must carry a unit the parsers recognise, since a null result makes Integer.parseInt
            // throw.
            GetPersonalInformationModel model = helper.loadPersonalInformation(preferences.getString("userId", (String)null));
            age = Integer.parseInt(calculateAge(model.getPersonalInfo().getDob()).toString());
            weight = Integer.parseInt(parseWeightToKg(model.getMyAccount().getWeight()));
            height = Integer.parseInt(parseHeightToCm(model.getMyAccount().getHeight()));
            // Matched ignoring case: m gives 0, f gives 1, and any other text leaves -1.
            if (model.getMyAccount().getGender().equalsIgnoreCase("m")) {
                gender = 0;
            } else if (model.getMyAccount().getGender().equalsIgnoreCase("f")) {
                gender = 1;
            }

            moves = Integer.parseInt(model.getMyAccount().getMoves());
        }

        account.setAgeForMover(age);
        account.setGenderForMover(gender);
        account.setHeightForMover(height);
        account.setMovesForMover(moves);
        account.setWeightForMover(weight);
        return account;
    }

    /**
     * The cm test ignores case and the feet/inches test does not. Centimetre text loses its last
     * three characters, "170 cm" giving "170"; feet/inches text loses its last twelve and becomes
     * whole inches, "5.11 feet/inches" giving 60 + 11 = 71. Any other text gives null.
     */
    public static String parseHeightToCm(String value) {
        String result = null;
        if (value.toLowerCase().contains("cm")) {
            heightUnit = 0;
            result = value.substring(0, value.length() - 3);
        } else if (value.contains("feet/inches")) {
            heightUnit = 1;
            value = value.substring(0, value.length() - 12);
            String[] parts = value.split("\\.");
            float feetInInches = Float.valueOf(parts[0]) * 12.0F;
            // The part after the dot is read as a number, so "5.06" gives 6 inches, the same as
            // "5.6".
            float inches = Float.valueOf(parts[1]);
            result = String.valueOf((int)(feetInInches + inches));
        }

        return result;
    }

    /**
     * Kilogram text loses its last three characters; pounds text loses the word, is parsed as a
     * float and multiplied by 0.453 with the fraction cut off, "150 pounds" giving 67. Any other
     * text gives null.
     */
    public static String parseWeightToKg(String value) {
        String result = null;
        if (value.toLowerCase().contains("kg")) {
            weightUnit = 0;
            result = value.substring(0, value.length() - 3);
        } else if (value.contains("pounds")) {
            weightUnit = 1;
            value = value.substring(0, value.length() - 6);
            float pounds = Float.parseFloat(value);
            result = String.valueOf((int)((double)pounds * 0.453D));
        }

        return result;
    }

    /**
     * Expects yyyy-MM-dd. Age is the year difference, less one when this year's birthday month
     * and day have not been reached.
     */
    public static CharSequence calculateAge(String dob) {
        String[] parts = dob.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        Calendar birth = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based
        birth.set(year, month - 1, day);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (AppUtils.isBeforeBirthday(now, birth)) {
            --age;
        }

        // Returned as text; loadMoverAccount turns it back into an int with Integer.parseInt.
        return String.valueOf(age);
    }

    /**
     * Parses yyyy-MM-dd as midnight in the default time zone; text that does not parse prints a
     * stack trace and gives null.
     */
    protected static Date parseDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Boolean getInitialized() {
        return initialized;
    }

    public static void setInitialized(Boolean value) {
        initialized = value;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        UserMetrics.context = context;
    }
}
