/*
 * Turns Bluetooth LE broadcasts from the band service into stored activity data: live step,
 * distance and calorie totals, and hour-by-hour history rows. onReceive acts only while
 * GlobalState reports busy and dispatches on the intent action. It asks the service's gattHelper
 * for reads and takes the results from its dataCollector. A live sample in the static currentData
 * is saved through saveDataToDb as a delta over the last stored pair baseline. A history read
 * fills missing hours through saveHistoryData, computeHourValues and saveHourData, and both steps
 * read currentData, so a current-sport broadcast must arrive first.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.go.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.lang.reflect.Array;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.GlobalState;
import unnamed.HistorySyncTask;
import unnamed.ReminderTask;
import unnamed.SettingsStore;
import unnamed.TagLogger;

/**
 * This <code>BLEBroadRecvIDoMoveGo</code> class handle all event of bluetooth
 */
public class BLEBroadRecvIDoMoveGo extends BroadcastReceiver {
    /**
     * Sample most recently written by the current-sport branch; only its step total at index 6 is
     * compared to decide whether a new sample repeats it.
     */
    static int[] lastSavedData;
    /**
     * Latest live sample from the collector: year, month, day, hour and minute at indexes 0 to 4,
     * and step, distance and calorie totals at 6, 7 and 8; index 5 is not read here. Being static,
     * it outlives one receiver instance and is read again by the history branch.
     */
    static int[] currentData;
    public static float averageSpeed = 0.0F;
    public static float maxSpeed = 0.0F;
    public static float minSpeed = 0.0F;
    SharedPreferences userPrefs;
    DatabaseHelper dbHelper;
    Context context;
    /**
     * Activity type code read from the database; saveHourData maps "1", "2" and "3" to the
     * walking, running and cycling columns.
     */
    String historyType;
    String movers;
    String deviceInfo;
    private TextView versionText;
    private Mover[] moverList;
    /**
     * Set true once a history batch has been stored.
     */
    boolean historyPending = false;
    /**
     * Baseline totals from the last band-data row. saveHistoryData fills them and
     * computeHourValues parses them in its live branch. They stay null until saveHistoryData finds
     * a row, so that branch needs them set first.
     */
    String pairSteps = null;
    String pairCalory = null;
    String pairDistance = null;
    private boolean syncRunning = false;

    @Override
    public void onReceive(Context context, Intent mNormalIntent) {
        // A missing context or intent ends the call before any helper is touched.
        if (context == null || mNormalIntent == null) {
            return;
        }
        // The helper and preferences are refreshed on every broadcast, before the busy check, so
        // they are current even when the broadcast is otherwise ignored.
        dbHelper = DatabaseHelper.getInstance(context);
        userPrefs =  context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        // All handling is gated on the busy flag; while it is false every action is dropped.
        if(GlobalState.getBusy()) {
            String action = mNormalIntent.getAction();
            // Kept in a field because saveDataToDb, saveHistoryData and saveHourData read
            // this.context rather than taking a parameter.
            this.context = context;
            // Connect and disconnect broadcasts match none of the branches below and change
            // nothing.
            if (!("com.idomove.bluetooth.le.ACTION_GATT_CONNECTED".equals(action) || "com.idomove.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action))) {
                if ("com.idomove.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    TagLogger.debug("inside BLE Rec Discover", "inside BLE Rec for discover");
                    TagLogger.debug("CommonClass.getFromWhich()", GlobalState.getLabel());
                    // A pairing flag still set at discovery is treated as a session that ended
                    // without a clean disconnect. The service's sync timer stops and the flags are
                    // reset instead of starting a read. The label checks inside only clear the
                    // active flag again.
                    if (GlobalState.isPaired()) {
                        BLEServiceIDoMoveGo.stopSyncTimer();
                        TagLogger.debug("Discovered after disconnected not properly", "Discovered after disconnected not properly");
                        GlobalState.setPaired(false);
                        GlobalState.setEnabled(true);
                        GlobalState.setActive(false);
                        if (GlobalState.getLabel().equalsIgnoreCase("HISTORY")) {
                            GlobalState.setActive(false);
                            TagLogger.debug("inside BLE Rec for getting history data", "inside BLE Rec for getting history data");
                        } else if (GlobalState.getLabel().equalsIgnoreCase("SHOW_SPORTS_DATA")) {
                            GlobalState.setActive(false);
                            TagLogger.debug("inside BLE Rec for getting SHOW_SPORTS_DATA data", "inside BLE Rec for SHOW_SPORTS_DATA history data");
                        }
                        GlobalState.setActive(false);
                    } else if (GlobalState.getLabel().equalsIgnoreCase("showCode")) {
                        TagLogger.debug("mServiceIntent.devOperiation.ShowPairCode()", "mServiceIntent.devOperiation.ShowPairCode()");
                        BLEServiceIDoMoveGo.gattHelper.showPairCode();
                    } else if (GlobalState.getLabel().equalsIgnoreCase("HISTORY")) {
                        // History and sports labels mark the band as responding before reading;
                        // the home label below reads without doing so.
                        SettingsStore.setBandResponding(true);
                        GlobalState.setActive(false);
                        BLEServiceIDoMoveGo.gattHelper.readCurrentSport();
                        TagLogger.debug("inside BLE Rec for getting history data", "inside BLE Rec for getting history data");
                    } else if (GlobalState.getLabel().equalsIgnoreCase("SHOW_SPORTS_DATA")) {
                        SettingsStore.setBandResponding(true);
                        GlobalState.setActive(false);
                        BLEServiceIDoMoveGo.gattHelper.readCurrentSport();
                        TagLogger.debug("inside BLE Rec for getting SHOW_SPORTS_DATA", "inside BLE Rec for getting SHOW_SPORTS_DATA");
                    } else if (GlobalState.getLabel().equalsIgnoreCase("home")) {
                        GlobalState.setActive(false);
                        BLEServiceIDoMoveGo.gattHelper.readCurrentSport();
                        TagLogger.debug("inside BLE Rec for getting history data", "inside BLE Rec for getting history data");
                    }
                } else if (!"com.idomove.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    if ("com.idomove.bluetooth.le.AlarmClock".equals(action)) {
                        int[][] aClockSettings = BLEServiceIDoMoveGo.dataCollector.getGroups();
                        for (int[] array : aClockSettings) {
                        }
                    } else if (!"com.idomove.bluetooth.le.READ_DEV_Battery".equals(action)) {
                        if ("com.idomove.bluetooth.le.READ_DEV_CurrentDate".equals(action)) {
                            BLEServiceIDoMoveGo.dataCollector.getDateTime();
                        } else if ("com.idomove.bluetooth.le.CurrentSportData".equals(action)) {
                            GlobalState.setActive(false);
                            // Replaces the shared sample; later steps in this branch and the
                            // history branch read this array.
                            currentData = BLEServiceIDoMoveGo.dataCollector.getCurrentSportData();
                            if (currentData != null && currentData.length >= 0) {
                                SettingsStore.setHighAccuracyMode(true);
                                AppUtils.counter = 0;
                                TagLogger.debug("SHOW_SPORTS_DATA date", "\ufffd\u05bb\ufffd\u02b1\ufffd\ufffd=" + currentData[0] + "-" + currentData[1] + "-" + currentData[2] + " " + currentData[3] + ":" + currentData[4] + ":" + currentData[5] + " ----------------- \ufffd\ufffd\ufffd\ufffd=" + currentData[6] + "---------\ufffd\ufffd\ufffd\ufffd=" + currentData[7] + "-----------\ufffd\ufffd\u00b7\ufffd\ufffd=" + currentData[8]);
                                // There are two paths. When the band was already paired this hour
                                // or the finished flag is set, the sample may be saved directly.
                                // Otherwise a full history read is started once.
                                if (AppUtils.isPairedThisHour(this.context) || GlobalState.isFinished()) {
                                    if (!GlobalState.isFinished()) {
                                        if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                                            LandingActivity.loadingDialog.cancel();
                                        }
                                        // The loading dialog is closed and the cancelled flag is
                                        // set before deciding whether to store the sample.
                                        GlobalState.setCancelled(true);
                                        Calendar calendar = Calendar.getInstance();
                                        // The hour of day (0 to 23), padded to two digits to
                                        // match formatHour.
                                        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                                        if (hour.trim().length() == 1) {
                                            hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
                                        }
                                        // The hour after now, padded the same way. At 09:xx it is
                                        // "10"; at 23:xx it is "24", so a sample from hour 0
                                        // matches neither hour.
                                        String nextHour = "" + (calendar.get(Calendar.HOUR_OF_DAY) + 1);
                                        if (nextHour.trim().length() == 1) {
                                            nextHour = "0" + nextHour;
                                        }
                                        // Only save live data of today's current or next hour that changed since the last save
                                        if ((formatDate(currentData).equalsIgnoreCase(AppUtils.todayDate()) && formatHour(currentData).equalsIgnoreCase(hour)) || (formatDate(currentData).equalsIgnoreCase(AppUtils.todayDate()) && formatHour(currentData).equalsIgnoreCase(nextHour))) {
                                            // Stores the sample when nothing was saved yet or its
                                            // step total differs from the last saved one, so a
                                            // sample with equal steps but new calories is not
                                            // stored. Afterwards lastSavedData refers to the same
                                            // array object as currentData.
                                            if (lastSavedData == null || lastSavedData.length <= 0 || lastSavedData[6] != currentData[6]) {
                                                lastSavedData = currentData;
                                                saveDataToDb(currentData);
                                                GlobalState.setReceiving(false);
                                            }
                                        }
                                    }
                                } else if (!GlobalState.verbose) {
                                    if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null) {
                                        LandingActivity.loadingDialog.show();
                                    }
                                    // Set so that later samples skip this branch while it stays
                                    // true, and no second history read starts.
                                    GlobalState.verbose = true;
                                    GlobalState.setReceiving(true);
                                    GlobalState.setEnabled(false);
                                    GlobalState.setLabel("HISTORY");
                                    TagLogger.debug("from History", "from History");
                                    // The collector's day records are reset, then the thread waits
                                    // one second before the history request; onReceive is blocked
                                    // for that second.
                                    BLEServiceIDoMoveGo.dataCollector.resetDayRecords();
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    BLEServiceIDoMoveGo.gattHelper.readHistoryData();
                                    GlobalState.setReceiving(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.fetchingData), Toast.LENGTH_LONG).show();
                                    // A ReminderTask for this receiver runs after 60 seconds on
                                    // the looper of the thread that created the Handler.
                                    new Handler().postDelayed(new ReminderTask(this), 60000);
                                }
                            }
                            // Polling starts only when no poll timer exists and none has run, so
                            // repeated broadcasts do not start parallel timers.
                            if (BleConnectionManager.pollTimer == null && !BleConnectionManager.polling) {
                                BleConnectionManager.startDataPolling(context);
                            }
                        } else if ("com.idomove.bluetooth.le.READ_DEV_HistoryData".equals(action)) {
                            // trace is set before any work, so a repeated broadcast does nothing
                            // while trace stays true.
                            if (!GlobalState.trace) {
                                GlobalState.trace = true;
                                BLEServiceIDoMoveGo.sequence = 0;
                                // Day labels are normalised to yyyy-MM-dd; their positions are
                                // later used as row indexes into the day tables.
                                String[] buffer = formatDates(BLEServiceIDoMoveGo.dataCollector.getDayLabels());
                                int[][] Steps = BLEServiceIDoMoveGo.dataCollector.getDayData();
                                int[][] Distance = BLEServiceIDoMoveGo.dataCollector.getDayStats();
                                MyAccountForMoverWritable mover = AppUtils.getAccountForMover(context);
                                // Calorie table scaled by the mover's weight, which the cast
                                // truncates to an int, so 72.9 is passed as 72.
                                int[][] Calory = BLEServiceIDoMoveGo.dataCollector
                                        .scaleDayStats((int) mover.getWeightForMover());
                                // Without calorie data a zero-filled int[7][24] table is used, so
                                // hourly lookups read 0 calories for up to seven day rows.
                                if (Calory == null) {
                                    Calory = (int[][]) Array.newInstance(Integer.TYPE, new int[]{7, 24});
                                }
                                // Order matters. saveHistoryData reads the last band-data row as
                                // its baseline, refreshDatabase then clears band data, and
                                // saveDataToDb writes a new row from currentData. When the cursor
                                // then comes back empty, saveDataToDb stores zero deltas and the
                                // live totals become the new pair baseline.
                                saveHistoryData(context, buffer, Steps, Distance, Calory);
                                GlobalState.setEnabled(true);
                                // Busy stays true so the receiver keeps handling broadcasts after
                                // the batch.
                                GlobalState.setBusy(Boolean.valueOf(true));
                                historyPending = true;
                                refreshDatabase();
                                saveDataToDb(currentData);
                                GlobalState.setReceiving(false);
                                // Polling starts here under the same guard as the current-sport
                                // branch.
                                if (BleConnectionManager.pollTimer == null && !BleConnectionManager.polling) {
                                    BleConnectionManager.startDataPolling(context);
                                }
                                GlobalState.setLabel("");
                                GlobalState.setReceiving(false);
                                // With the label cleared, a later discovery matches none of the
                                // label checks and starts no read. A HistorySyncTask for this
                                // receiver runs after 60 seconds.
                                new Handler().postDelayed(new HistorySyncTask(this), 60000);
                                // The saved-steps toast shows only when the user's active device
                                // code is "2".
                                if (dbHelper.getActiveDevice(userPrefs.getString("userId", null)).equalsIgnoreCase("2")) {
                                    Toast.makeText(context, context.getResources().getString(R.string.step_saved), Toast.LENGTH_SHORT).show();
                                }
                                // Closing the dialog is wrapped, so a failure there is only
                                // printed and the batch already stored stays in place.
                                try {
                                    if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                                        LandingActivity.loadingDialog.cancel();
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } else if (!"com.idomove.bluetooth.le.READ_DEV_Mac_Serial".equals(action)) {
                            if ("com.idomove.bluetooth.le.PersonalInfo".equals(action)) {
                                BLEServiceIDoMoveGo.dataCollector.getUserProfile();
                            } else if ("com.idomove.bluetooth.le.READ_DEV_Version".equals(action) && versionText != null) {
                                versionText.setText("\ufffd\u6c7e\ufffd\ufffd=" + mNormalIntent
                                        .getStringExtra("com.idomove.bluetooth.le.EXTRA_DATA"));
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Builds the date key from indexes 0 to 2, padding single-digit parts with a leading zero:
     * month 3 and day 7 give the year followed by "-03-07". Hour and minute are padded too but are
     * not part of the result, and the array needs at least five entries.
     */
    public String formatDate(int[] currentData) {
        String year = "" + currentData[0];
        if (year.trim().length() == 1) {
            year = "0" + year;
        }
        String month = "" + currentData[1];
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String day = "" + currentData[2];
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        String hour = "" + currentData[3];
        if (hour.trim().length() == 1) {
            hour = "0" + hour;
        }
        String minute = "" + currentData[4];
        if (minute.trim().length() == 1) {
            minute = "0" + minute;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Reparses each label with yyyy-MM-dd and formats it back, so a label with a single-digit
     * month or day comes out padded. A label that throws while parsing is left out, which shifts
     * the positions of the labels after it relative to the day tables.
     */
    private String[] formatDates(String[] data) {
        String dt;
        String ds;
        List<String> strings = new ArrayList();
        Format format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd");
        if (data.length > 0) {
            for (String iRow : data) {
                try {
                    dt = iRow;
                    if (dt != null) {
                        date = pattern.parse(dt);
                    }
                    if (date != null) {
                        ds = format.format(date);
                        strings.add(ds);
                    }
                } catch (Exception e) {
                }
            }
        }
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Pads the hour at index 3 to two digits, so 7 gives "07" and 14 stays "14". This matches the
     * hour string onReceive builds from the clock.
     */
    public String formatHour(int[] currentData) {
        String hour = "" + currentData[3];
        if (hour.trim().length() == 1) {
            return "0" + hour;
        }
        return hour;
    }

    /**
     * Gets the helper when the field is still null, then clears band data. onReceive calls it
     * between reading the old baseline and writing the new one.
     */
    private void refreshDatabase() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(context);
        }
        dbHelper.clearBandData();
    }

    /**
     * Fills hourly rows from the last stored pair point up to the hour of currentData. The date
     * and hour keys come from currentData, so a live sample must already be set. With no stored
     * row, or a row lacking a pair date or hour, nothing is written.
     */
    private void saveHistoryData(Context context, String[] uData, int[][] steps, int[][] distance, int[][] calory) {
        String month = String.valueOf(currentData[1]);
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(currentData[2]);
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        String hour = String.valueOf(currentData[3]);
        if (hour.trim().length() == 1) {
            hour = "0" + hour;
        }
        String date = currentData[0] + "-" + month + "-" + day;
        String historyHour = "" + hour;
        // This local userPrefs shadows the field for the rest of the method.
        SharedPreferences userPrefs = this.context.getSharedPreferences("userId", Context.MODE_PRIVATE);

        String pairDate = null;
        String pairHour = null;
        // Only the last row is read; its pair columns are copied into the pairSteps, pairCalory
        // and pairDistance fields that computeHourValues uses.
        Cursor mCursor = dbHelper.getBandDataCursor(userPrefs.getString("userId", null));
        if (mCursor.getCount() > 0) {
            mCursor.moveToLast();
            pairDate = mCursor.getString(mCursor.getColumnIndex("pairDate"));
            pairHour = mCursor.getString(mCursor.getColumnIndex("pairHour"));
            pairSteps = mCursor.getString(mCursor.getColumnIndex("pairSteps"));
            mCursor.getString(mCursor.getColumnIndex("steps"));
            pairCalory = mCursor.getString(mCursor.getColumnIndex("pairCalory"));
            pairDistance = mCursor.getString(mCursor.getColumnIndex("pairDistance"));
        }

        mCursor.close();
        if (pairDate != null && pairHour != null) {
            // On the same day, a matching hour writes nothing, a later current hour back-fills,
            // and an earlier one is handled by the saved minute.
            if (pairDate.equalsIgnoreCase(date)) {
                if (!pairHour.equalsIgnoreCase(historyHour)) {
                    // Hours from the pair hour up to the current hour are stored, both inclusive.
                    // lastHour is the pair hour, so on today's date that hour takes the live
                    // branch of computeHourValues.
                    if (Integer.parseInt(historyHour) > Integer.parseInt(pairHour)) {
                        // For pair hour 9 and current hour 12, hours 9, 10, 11 and 12 are written.
                        // Hour 9 gets the live totals minus the pair values and hours 10 to 12;
                        // the other hours read the history table.
                        for (int i = Integer.parseInt(pairHour); i <= Integer.parseInt(historyHour); i++) {
                            int savedYear = Integer.parseInt(pairDate.split("-")[0]);
                            int savedMonth = Integer.parseInt(pairDate.split("-")[1]);
                            int savedDay = Integer.parseInt(pairDate.split("-")[2]);
                            int[] hourValues = computeHourValues(pairDate, i, uData, steps, distance, calory,
                                    Integer.valueOf(Integer.parseInt(pairHour)));
                            int savedHour = hourValues[3];
                            int savedSteps = hourValues[0];
                            int savedCalories = hourValues[2];
                            int savedDistance = hourValues[1];

                            // Hour rows use their own layout: year, month, day, hour, two zero
                            // slots, then steps, calories and distance at 6, 7 and 8. The live
                            // sample instead holds steps, distance and calories there.
                            saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});
                        }
                    } else {
                        // When the current hour is earlier than the pair hour, the minute saved
                        // with the last row decides the starting hour.
                        Cursor dateCursor = dbHelper
                                .getBandDataCursor(userPrefs.getString("userId", null));
                        String min = null;
                        if (dateCursor.getCount() > 0) {
                            dateCursor.moveToLast();
                            min = dateCursor.getString(dateCursor.getColumnIndex("minuteSave"));
                        } else {
                            // With no band-data row, the enabled flag is set and data polling is
                            // started.
                            GlobalState.setEnabled(true);
                            BleConnectionManager.startDataPolling(context);
                        }
                        dateCursor.close();

                        String pairDay;
                        int savedYear;
                        // A minute below 45 starts at the pair hour and one above 45 at the hour
                        // after it; exactly 45, or a null minute, writes nothing. Passing -1 as
                        // lastHour never equals an hour, so values always come from the history
                        // table.
                        if (min != null) {
                            if (Integer.parseInt(min) < 45) {
                                pairDay = AppUtils.formatDate(pairDate);
                                for (int i = Integer.parseInt(pairHour); i <= Integer.parseInt(historyHour); i++) {
                                    if (computeHourValues(pairDay, i, uData, steps, distance, calory,
                                            Integer.valueOf(-1)).length >= 0) {
                                        savedYear = Integer
                                                .parseInt(pairDay.split("-")[0]);
                                        int savedMonth = Integer
                                                .parseInt(pairDay.split("-")[1]);
                                        int savedDay = Integer
                                                .parseInt(pairDay.split("-")[2]);
                                        int[] hourValues = computeHourValues(pairDay, i, uData, steps, distance, calory,
                                                Integer.valueOf(-1));
                                        int savedHour = hourValues[3];
                                        int savedSteps = hourValues[0];
                                        int savedCalories = hourValues[2];
                                        int savedDistance = hourValues[1];
                                        saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});
                                    }
                                }
                            }
                            if (Integer.parseInt(min) > 45) {
                                pairDay = AppUtils.formatDate(pairDate);
                                for (int i = Integer.parseInt(pairHour) + 1; i <= Integer.parseInt(historyHour); i++) {
                                    if (computeHourValues(pairDay, i, uData, steps, distance, calory,
                                            Integer.valueOf(-1)).length >= 0) {
                                        savedYear = Integer
                                                .parseInt(pairDay.split("-")[0]);
                                        int savedMonth = Integer
                                                .parseInt(pairDay.split("-")[1]);
                                        int savedDay = Integer
                                                .parseInt(pairDay.split("-")[2]);
                                        int[] hourValues = computeHourValues(pairDay, i, uData, steps, distance, calory,
                                                Integer.valueOf(-1));
                                        int savedHour = hourValues[3];
                                        int savedSteps = hourValues[0];
                                        int savedCalories = hourValues[2];
                                        int savedDistance = hourValues[1];

                                        saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});
                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                // On a different day, every date from the pair date to the current date goes to
                // saveDayData, with the pair hour as the start and the current hour as the end.
                saveDayData(dateRange(pairDate, date), AppUtils.formatDate(pairDate), historyHour,
                        pairHour, AppUtils.formatDate(date), uData, steps, distance, calory);
            }
        }
    }

    /**
     * Returns {steps, distance, calories, hour} for one date and hour, looking the date up in
     * uData and keeping the last matching position. The hour equal to lastHour on today's date is
     * derived from live totals. Any other hour is read from the tables at that position, and an
     * unknown date leaves all four values at 0, including the hour.
     */
    private int[] computeHourValues(String currentDate, int hour, String[] uData, int[][] steps,
                                    int[][] distance, int[][] calory, Integer lastHour) {
        int[] values = new int[4];
        int index = -1;
        for (int i = 0; i < uData.length; i++) {
            if (uData[i].equalsIgnoreCase(currentDate)) {
                index = i;
            }
        }
        // Passing -1 as lastHour makes this test always true, so those callers always read the
        // tables.
        if (hour != lastHour.intValue() || !currentDate.equalsIgnoreCase(AppUtils.todayDate())) {
            if (index != -1) {
                values[0] = steps[index][hour];
                values[1] = distance[index][hour];
                values[2] = calory[index][hour];
                values[3] = hour;
            }
        } else {
            // Live totals minus the stored pair values and the later history hours
            values[0] = currentData[6]
                    - (Integer.parseInt(pairSteps) + sumRange(steps, index, lastHour.intValue(), currentData[3]));
            // Live steps 5000, pairSteps 3000 and history steps 400, 300 and 200 for hours 10 to
            // 12 give 5000 - (3000 + 900) = 1100 for hour 9. The pair fields must hold numeric
            // strings here, or parseInt throws.
            values[2] = currentData[8]
                    - (Integer.parseInt(pairCalory) + sumRange(calory, index, lastHour.intValue(), currentData[3]));
            // Distance is computed the same way, from index 7 and pairDistance.
            values[1] = currentData[7]
                    - (sumRange(distance, index, lastHour.intValue(), currentData[3]) + Integer.parseInt(pairDistance));
            values[3] = hour;
        }
        return values;
    }

    private int sumRange(int[][] array, int index, int start, int end) {
        int res = 0;
        // Sums hours start+1 through end, capped at the row length. For example, start 9 and end
        // 12 add hours 10, 11 and 12. A null array or a negative index gives 0.
        for (int i = start + 1; array != null && index >= 0 && i < array[index].length; i++) {
            if (i <= end) {
                res += array[index][i];
            }
        }
        return res;
    }

    /**
     * Writes one band-data row for today holding the growth of the live totals over the last
     * stored pair values, plus the new pair values. A sample from another day is not stored; the
     * band is sent the current date instead. Indexes follow currentData: steps 6, distance 7,
     * calories 8.
     */
    private void saveDataToDb(int[] DBdata) {
        TagLogger.debug("************saveDataToDb***********", "************saveDataToDb**************");
        // The pair values default to "0" so the comparisons below work when no row exists.
        String pairSteps = "0";
        String pairCalory = "0";
        String pairDistance = "0";
        String year = String.valueOf(DBdata[0]);
        if (year.trim().length() == 1) {
            year = "0" + year;
        }
        String month = String.valueOf(DBdata[1]);
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(DBdata[2]);
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        String hour = String.valueOf(DBdata[3]);
        if (hour.trim().length() == 1) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(DBdata[4]);
        if (minute.trim().length() == 1) {
            minute = "0" + minute;
        }
        String saveDate = year + "-" + month + "-" + day;
        this.userPrefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        this.dbHelper = null;
        this.dbHelper = DatabaseHelper.getInstance(context);
        this.historyType = this.dbHelper.getCurrentActivity(this.userPrefs.getString("userId", null));
        this.movers = this.dbHelper.getDeviceActive(this.userPrefs.getString("userId", null));
        this.moverList = this.dbHelper.loadMovers(this.userPrefs.getString("userId", null));
        String strSteps = "0";
        String strCalory = "0";
        String strDistance = "0";
        String strTime = "0";
        try {
            Cursor mCursor = this.dbHelper.getBandDataCursor(this.userPrefs.getString("userId", null));
            if (mCursor.getCount() > 0) {
                mCursor.moveToLast();
                String dbDate = mCursor.getString(mCursor.getColumnIndex("pairDate"));
                mCursor.getString(mCursor.getColumnIndex("pairHour"));
                pairSteps = mCursor.getString(mCursor.getColumnIndex("pairSteps"));
                pairCalory = mCursor.getString(mCursor.getColumnIndex("pairCalory"));
                pairDistance = mCursor.getString(mCursor.getColumnIndex("pairDistance"));
                // && binds tighter than ||, so the deltas are zero when steps did not rise and
                // calories fell, or when the last row is from another date.
                if (DBdata[6] <= Integer.parseInt(pairSteps) && DBdata[8] < Integer.parseInt(pairCalory) || !saveDate.equalsIgnoreCase(dbDate)) {
                    strSteps = "0";
                    strCalory = "0";
                    strDistance = "0";
                    strTime = "0";
                } else {
                    // A pair of 3000 steps and a live total of 3300 give steps "300", and time
                    // "200.0" from 300 / 1.5 as a double string.
                    int stepDiff = DBdata[6] - Integer.parseInt(pairSteps);
                    if (stepDiff < 0) {
                        strSteps = "0";
                        strCalory = "0";
                        strDistance = "0";
                        strTime = "0";
                    } else {
                        strSteps = String.valueOf(stepDiff);
                        int caloryDiff = DBdata[8] - Integer.parseInt(pairCalory);
                        // Calorie and distance deltas count only when steps rose and the value did
                        // not drop; otherwise they are "0".
                        if (stepDiff > 0 && caloryDiff >= 0) {
                            strCalory = String.valueOf(DBdata[8] - Integer.parseInt(pairCalory));
                        } else {
                            strCalory = "0";
                        }
                        int distanceDiff = DBdata[7] - Integer.parseInt(pairDistance);
                        strDistance = stepDiff > 0 && distanceDiff >= 0 ? String.valueOf(DBdata[7] - Integer.parseInt(pairDistance)) : "0";
                        strTime = String.valueOf(stepDiff / 1.5);
                    }
                }
            } else {
                // With no stored row every value is "0", so the first sample records no activity
                // and only sets the pair values below.
                String str = "0";
                pairSteps = str;
                pairCalory = str;
                pairDistance = str;
                strSteps = str;
                strCalory = str;
                strDistance = str;
                strTime = str;
            }
            mCursor.close();
        } catch (Exception e) {
            // A failing cursor read is logged; each value keeps what it held when the failure
            // happened.
            e.printStackTrace();
            TagLogger.debug("cursorGetWristbandData", "SQLException cursorGetWristbandData " + e);
        }
        // Pair values only move up, with distance following steps and calories moving on their
        // own. A live total of 3300 over a pair of 3000 makes 3300 the next baseline.
        if (DBdata[6] > Integer.parseInt(pairSteps)) {
            pairSteps = String.valueOf(DBdata[6]);
            pairDistance = String.valueOf(DBdata[7]);
        }
        if (DBdata[8] > Integer.parseInt(pairCalory)) {
            pairCalory = String.valueOf(DBdata[8]);
        }
        // Only today's sample is inserted, and the helper is closed after the insert.
        if (saveDate.equalsIgnoreCase(AppUtils.todayDate())) {
            WristBandDataResponseModel model = new WristBandDataResponseModel();
            if (Integer.parseInt(strCalory) < 0) {
                strCalory = "0";
            }
            model.setCalory(strCalory);
            model.setDistance(strDistance);
            model.setSteps(strSteps);
            model.setTime(strTime);
            model.setDateSave(saveDate);
            model.setHourSave(hour);
            model.setMinuteSave(minute);
            model.setPairSteps(pairSteps);
            model.setPairDistance(pairDistance);
            model.setPairCalory(pairCalory);
            model.setPairDate(saveDate);
            model.setPairHour(hour);
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            dbHelper.insertWristBandData(userPrefs.getString("userId", null),
                    model);
            dbHelper.close();
            return;
        }
        // Reached only for a sample from another day.
        BLEServiceIDoMoveGo.gattHelper.writeCurrentDate();
    }

    /**
     * Lists each day from date1 to date2 as yyyy-MM-dd, both inclusive. The loop adds date1 before
     * testing and date2 is appended after it. So D to D+2 gives D, D+1, D+2, equal dates give that
     * day twice, and a date1 after date2 gives just the two dates.
     */
    public List<String> dateRange(String date1, String date2) {
        List<String> dates = new ArrayList();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(parseDate(date1, 0));
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(parseDate(date2, 0));
        do {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(startCal.getTime());
            TagLogger.debug("dateToAdInList", date);
            dates.add(date);
            // Each step reparses the formatted day and asks parseDate for the one after it.
            startCal.setTime(parseDate(date, 1));
        } while (startCal.before(endCal));
        endCal.setTime(parseDate(date2, 0));
        String date3 = new SimpleDateFormat("yyyy-MM-dd").format(endCal.getTime());
        TagLogger.debug("dateToAdInList", date3);
        dates.add(date3);
        return dates;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone; a parse failure is printed and leaves the date
     * null. Any i other than 1 returns the parsed date unchanged.
     */
    private java.util.Date parseDate(String date1, int i) {
        SimpleDateFormat formatter;
        Date date = null;
        if (date1.equalsIgnoreCase(date1)) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = null;
            try {
                date = formatter.parse(date1);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // i == 1 returns the following day
        if (i == 1) {
            // Adds one calendar day; callers reformat the result to yyyy-MM-dd.
            Calendar next = Calendar.getInstance();
            next.setTime(date);
            next.add(Calendar.DATE, 1);
            return next.getTime();
        }
        return date;
    }

    /**
     * Writes hourly rows for each day in dateList. saveHistoryData passes the pair date as endDate
     * with startHour as its first hour, and the current date as newStartDate with endHour as its
     * last hour. Days in between are written for all 24 hours only when they appear exactly in the
     * labels.
     */
    private void saveDayData(List<String> dateList, String endDate, String endHour, String startHour, String newStartDate, String[] nextDateList, int[][] steps, int[][] distance, int[][] cal) {
        TagLogger.debug("************saveDayDataInDb***********", "************saveDayDataInDb**************");
        // The labels are copied into a list so contains can test the days in between.
        List<String> list = new ArrayList(Arrays.asList(nextDateList));
        for (int i = 0; i < dateList.size(); i++) {
            int savedYear;
            int hour;
            String date = dateList.get(i).trim();
            // On the first day, hours run from the pair hour through 23. With startHour as
            // lastHour, that hour on today's date takes the live branch.
            if (date.equalsIgnoreCase(endDate)) {
                for (hour = Integer.parseInt(startHour); hour < 24; hour++) {
                    // computeHourValues is called once per field with the same inputs, so each
                    // call yields the same values.
                    if (computeHourValues(date, hour, nextDateList, steps, distance, cal, Integer.valueOf(startHour)).length >= 0) {
                        savedYear = Integer.parseInt(date.split("-")[0]);
                        int savedMonth = Integer.parseInt(date.split("-")[1]);
                        int savedDay = Integer.parseInt(date.split("-")[2]);
                        int savedHour = computeHourValues(date, hour, nextDateList, steps, distance, cal, Integer.valueOf(startHour))[3];
                        int savedSteps = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[0];
                        int savedCalories = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[2];
                        int savedDistance = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[1];
                        saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});

                    }
                }
            } else if (date.equalsIgnoreCase(newStartDate)) {
                // On the last day, hours run from 0 through the current hour and are read only
                // from the tables. If the first and last day are the same, only the first-day
                // branch runs.
                for (hour = 0; hour <= Integer.parseInt(endHour); hour++) {
                    if (computeHourValues(date, hour, nextDateList, steps, distance, cal, Integer.valueOf(-1)).length >= 0) {
                        savedYear = Integer.parseInt(date.split("-")[0]);
                        int savedMonth = Integer.parseInt(date.split("-")[1]);
                        int savedDay = Integer.parseInt(date.split("-")[2]);
                        int savedHour = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(-1))[3];
                        int savedSteps = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(-1))[0];
                        int savedCalories = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(-1))[2];
                        int savedDistance = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(-1))[1];
                        saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});

                    }
                }
            } else if (list.contains(date)) {
                // For the days in between, startHour is again lastHour, so only a today date at
                // that hour would use live totals.
                for (hour = 0; hour < 24; hour++) {
                    if (computeHourValues(date, hour, nextDateList, steps, distance, cal, Integer.valueOf(startHour)).length >= 0) {
                        savedYear = Integer.parseInt(date.split("-")[0]);
                        int savedMonth = Integer.parseInt(date.split("-")[1]);
                        int savedDay = Integer.parseInt(date.split("-")[2]);
                        int savedHour = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[3];
                        int savedSteps = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[0];
                        int savedCalories = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[2];
                        int savedDistance = computeHourValues(date, hour, nextDateList, steps, distance, cal,
                                Integer.valueOf(startHour))[1];
                        saveHourData(new int[]{savedYear, savedMonth, savedDay, savedHour, 0, 0, savedSteps, savedCalories, savedDistance});

                    }
                }
            }
        }
    }

    /**
     * Stores one hourly aggregate row marked as not yet sent to the server. The activity type
     * picks whether the walking, running or cycling columns receive steps, calories, time and
     * distance; the other two sets get "0". Any other type leaves every activity column unset.
     */
    private void saveHourData(int[] hourData) {
        TagLogger.debug("************saveDataToHourDb***********", "************saveDataToHourDb**************");
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        userPrefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        historyType = dbHelper.getCurrentActivity(userPrefs.getString("userId", null));
        AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();
        String year = String.valueOf(hourData[0]);
        String month = String.valueOf(hourData[1]);
        // s holds the padded day first and is reused below for the hour.
        String s = String.valueOf(hourData[2]);
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        if (s.trim().length() == 1) {
            s = "0" + s;
        }
        aggregateHourlyDataModel.setUser_date(year + "-" + month + "-" + s);
        s = String.valueOf(hourData[3]);
        if (s.trim().length() == 1) {
            s = "0" + s;
        }
        aggregateHourlyDataModel.setUser_hour(s);
        // Distance comes from index 8 and calories from index 7, following the hour-row layout.
        float distance = (float) hourData[8];
        // Time is steps / 1.5, formatted with two decimals in Locale.US so the decimal point is
        // always a dot: 300 steps give "200.00".
        float time = (float) (((double) hourData[6]) / 1.5d);
        switch (historyType) {
            case "1":
                aggregateHourlyDataModel.setUser_steps_walking(String.valueOf(hourData[6]));
                aggregateHourlyDataModel.setUser_calories_walking(String.valueOf(hourData[7]));
                aggregateHourlyDataModel.setUser_time_walking(String.format(Locale.US, "%.02f", time));
                aggregateHourlyDataModel.setUser_dist_walking(String.format(Locale.US, "%.02f", distance));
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
                aggregateHourlyDataModel.setUser_steps_running(String.valueOf(hourData[6]));
                aggregateHourlyDataModel.setUser_calories_running(String.valueOf(hourData[7]));
                aggregateHourlyDataModel.setUser_time_running(String.format(Locale.US, "%.02f", time));
                aggregateHourlyDataModel.setUser_dist_running(String.format(Locale.US, "%.02f", distance));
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
                aggregateHourlyDataModel.setUser_steps_cycling(String.valueOf(hourData[6]));
                aggregateHourlyDataModel.setUser_calories_cycling(String.valueOf(hourData[7]));
                aggregateHourlyDataModel.setUser_time_cycling(String.format(Locale.US, "%.02f", time));
                aggregateHourlyDataModel.setUser_dist_cycling(String.format(Locale.US, "%.02f", distance));
                break;
            default:
                break;
        }
        aggregateHourlyDataModel.setSent_to_server(false);
        dbHelper.insertAggregateHourlyData(userPrefs.getString("userId", null),
                aggregateHourlyDataModel,
                "BLEBroadRecvIDoMoveGo");
        // The helper is closed after the single insert.
        dbHelper.close();
    }

}
