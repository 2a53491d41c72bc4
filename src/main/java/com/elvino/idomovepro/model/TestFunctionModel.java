/*
 * Writes diagnostic notes about sync data for a fixed set of user ids. Every sendData overload
 * turns its input into name:value strings, serializing objects and lists to JSON with the same
 * Gson settings. It passes each string, one at a time, to generateNoteOnSD under the
 * "IdomoveHrData" name. Most overloads also add a summary of today's stored totals, built by
 * buildCurrentDayData from DatabaseHelper. generateNoteOnSD checks the stored user id and, on a
 * match, queues a FileLogWriter on the main thread.
 */
package com.elvino.idomovepro.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.DisplayUserDataResponseModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.FileLogWriter;
import unnamed.RestCallback;

public class TestFunctionModel implements Serializable {

    private static final long serialVersionUID = -7005569699054471913L;
    String m;

    String r;

    /**
     * Shared by all calls; buildCurrentDayData reassigns it from DatabaseHelper.getInstance each
     * time, so nothing has to set it first.
     */
    private static DatabaseHelper databaseHelper = null;



    /**
     * Logs an hourly aggregate as four notes in order: source tag, device time, the aggregate's
     * JSON and today's summary.
     */
    public static void sendData(final Context context, final RestCallback callback, final AggregateHourlyDataModel aggregateHourlyDataModel, String from)
    {
        // Same settings in every overload. UPPER_CAMEL_CASE capitalises the first letter of each
        // field name, so a field named steps is written as Steps. Null fields are written as JSON
        // null instead of being dropped, and characters such as < and = stay unescaped. Pretty
        // printing spreads the JSON over several lines, so the "data:" note spans several lines.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        StringBuilder sb = new StringBuilder();
        String jsonn = gson.toJson(aggregateHourlyDataModel);
        jsonn = sb.append(jsonn).toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("deviceTime:" + getCurrentTimeStamp());
        paramsList.add("data:" + gson.toJson(aggregateHourlyDataModel).toString());
        paramsList.add("AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));

        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        // getCurrentTimeStamp is called again for the note, so this time can differ slightly from
        // the one built just above.
        generateNoteOnSD(context, "IdomoveHrData", "deviceTime:" + getCurrentTimeStamp());
        generateNoteOnSD(context, "IdomoveHrData", "data:" + gson.toJson(aggregateHourlyDataModel).toString());
        // buildCurrentDayData runs again here, querying the database a second time.
        generateNoteOnSD(context, "IdomoveHrData", "AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
    }

    /**
     * Same four-note sequence as the aggregate overload, for an activity status record.
     */
    public static void sendData(final Context context, final RestCallback callback, final ActivityStatusDataModel activityStatusDataModel, String from)
    {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        StringBuilder sb = new StringBuilder();
        String jsonn = gson.toJson(activityStatusDataModel);
        jsonn = sb.append(jsonn).toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("deviceTime:" + getCurrentTimeStamp());
        paramsList.add("data:" + gson.toJson(activityStatusDataModel).toString());
        paramsList.add("AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        generateNoteOnSD(context, "IdomoveHrData", "deviceTime:" + getCurrentTimeStamp());
        generateNoteOnSD(context, "IdomoveHrData", "data:" + gson.toJson(activityStatusDataModel).toString());
        generateNoteOnSD(context, "IdomoveHrData", "AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
    }

    /**
     * Takes data already in text form, so it is written exactly as given with no Gson step.
     */
    public static void sendData(final Context context, final RestCallback callback,String  activityStatusDataModel2, String from)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("deviceTime:" + getCurrentTimeStamp());
        paramsList.add("data:" + activityStatusDataModel2);
        paramsList.add("AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        generateNoteOnSD(context, "IdomoveHrData", "deviceTime:" + getCurrentTimeStamp());
        generateNoteOnSD(context, "IdomoveHrData", "data:" + activityStatusDataModel2);
        generateNoteOnSD(context, "IdomoveHrData", "AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
    }


    public String getM()
    {
        return m;
    }


    public void setM(String m)
    {
        this.m = m;
    }


    public String getR()
    {
        return r;
    }


    public void setR(String r)
    {
        this.r = r;
    }

    /**
     * Unlike the other object overloads, this one writes no device time note, only source tag,
     * JSON and day summary.
     */
    public static void sendData(final Context context, final RestCallback callback,final WristBandDataResponseModel wristBandDataResponseModel, String from)
    {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        StringBuilder sb = new StringBuilder();
        String jsonn = gson.toJson(wristBandDataResponseModel);
        jsonn = sb.append(jsonn).toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("data:" + gson.toJson(wristBandDataResponseModel).toString());
        paramsList.add("AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        generateNoteOnSD(context, "IdomoveHrData", "data:" + gson.toJson(wristBandDataResponseModel).toString());
        generateNoteOnSD(context, "IdomoveHrData", "AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss on a 24-hour clock in the device's default
     * time zone. The result is 19 characters, or null if formatting throws.
     */
    public static String getCurrentTimeStamp()
    {
        String currentTimeStamp = null;
        try
        {
            String currentTime = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(currentTime);
            Date today = new Date();
            currentTimeStamp = dateFormat.format(today);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return currentTimeStamp;
    }

    /**
     * Builds a one-line text of today's stored totals for the stored user. Returns the empty
     * string when the database has no summary for today's date.
     */
    private static String buildCurrentDayData(SharedPreferences sharedPreferences,Context context)
    {
        databaseHelper = DatabaseHelper.getInstance(context);
        // The lookup is keyed by the stored user id and AppUtils.todayDate(); a null id is passed
        // on to getDaySummary as is.
        DisplayUserDataResponseModel displayUserDataResponseModel = databaseHelper.getDaySummary(sharedPreferences.getString("userId", null), AppUtils.todayDate());
        String dataToReturn = "";
        if(displayUserDataResponseModel == null)
        {
            return dataToReturn;
        }
        else
        {
            String steps = displayUserDataResponseModel.getUser_steps();
            String calories = displayUserDataResponseModel.getUser_calories();

            String distance = displayUserDataResponseModel.getUser_distance();
            String time = displayUserDataResponseModel.getUser_time();

            // kilometers coversion
            String distanceAsString = String.format(Locale.US, "%.02f", Float.valueOf(distance) * 0.001);


            // Distance is multiplied by 0.001 and rounded to two decimals under Locale.US, so the
            // separator is always a dot. A stored "1234" becomes "1.23", giving text such as
            // "Steps 500 Calories 20 Distance 1.23 Time 15". Distance must parse as a float, or
            // Float.valueOf throws NumberFormatException.
            dataToReturn = "Steps " + steps + " Calories " + calories + " Distance " + distanceAsString + " Time " + time;

            return dataToReturn;
        }
    }

    /**
     * Logs raw history blocks: the date block, the per-hour lists and the date array each become
     * their own JSON note, followed by today's summary.
     */
    public static void sendData(final Context context, final RestCallback callback, List<List<Integer>> list,List<Integer> dateBlock, List<String> dateArray,String from)
    {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("dataDateBlock:" + gson.toJson(dateBlock).toString());
        paramsList.add("dataHour:" + gson.toJson(list).toString());
        // Two statements share this line; the second adds today's summary after the date array.
        paramsList.add("dateArrayForHistory:" + gson.toJson(dateArray).toString());paramsList.add("AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        generateNoteOnSD(context, "IdomoveHrData", "dataDateBlock:" + gson.toJson(dateBlock).toString());
        generateNoteOnSD(context, "IdomoveHrData", "dataHour:" + gson.toJson(list).toString());
        generateNoteOnSD(context, "IdomoveHrData", "dateArrayForHistory:" + gson.toJson(dateArray).toString());
        generateNoteOnSD(context, "IdomoveHrData", "AppCurrentDayData:" + buildCurrentDayData(sharedPreferences,context));
    }

    /**
     * Logs database write inputs: both ContentValues as JSON and both query strings, with no
     * device time and no day summary.
     */
    public static void sendData(final Context context, final RestCallback callback, String selectHourDataQuery, ContentValues valuesAggregateHourlyData,String selectDAyDataQuery,
                                ContentValues dayDataContentValue, String from)
    {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId",context.MODE_PRIVATE);
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("from:" + from);
        paramsList.add("valuesAggregateHourlyData:" + gson.toJson(valuesAggregateHourlyData).toString());
        paramsList.add("dayDataContentValues:" + gson.toJson(dayDataContentValue).toString());
        paramsList.add("selectHourDataQuery:" + selectHourDataQuery);
        paramsList.add("selectDAyDataQuery:" + selectDAyDataQuery);
        generateNoteOnSD(context, "IdomoveHrData", "from:" + from);
        generateNoteOnSD(context, "IdomoveHrData", "valuesAggregateHourlyData:" + gson.toJson(valuesAggregateHourlyData).toString());
        generateNoteOnSD(context, "IdomoveHrData", "dayDataContentValues:" + gson.toJson(dayDataContentValue).toString());
        generateNoteOnSD(context, "IdomoveHrData", "selectHourDataQuery:" + selectHourDataQuery);
        generateNoteOnSD(context, "IdomoveHrData", "selectDAyDataQuery:" + selectDAyDataQuery);
    }

    /**
     * Returns at once, because the write is only queued. It runs later on the main thread as a
     * FileLogWriter task, whichever thread called this. The id comes from the application
     * context's "userId" preferences, the same file the callers read.
     */
    public static void generateNoteOnSD(final Context context, final String sFileName, final String sBody) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("userId",context.MODE_PRIVATE);
        String userID= sharedPreferences.getString("userId",null);
        // Only written for the test user ids below
        if(userID.equalsIgnoreCase("78") || userID.equalsIgnoreCase("3718") || userID.equalsIgnoreCase("2116") || userID.equalsIgnoreCase("71") || userID.equalsIgnoreCase("3737") || userID.equalsIgnoreCase("3734") || userID.equalsIgnoreCase("153") || userID.equalsIgnoreCase("493") || userID.equalsIgnoreCase("66") || userID.equalsIgnoreCase("471") || userID.equalsIgnoreCase("3782") || userID.equalsIgnoreCase("18") || userID.equalsIgnoreCase("18995") || userID.equalsIgnoreCase("503") || userID.equalsIgnoreCase("9516"))
        {
            // A Handler bound to the main looper runs posted tasks in posting order, so notes from
            // one sendData call are written in the order they were queued.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new FileLogWriter(sFileName, sBody));
        }
    }
}
