/*
 * Shows the settings menu as a ListView whose rows depend on the stored user id, the active device
 * role from DatabaseHelper and boolean flags in the "userId" SharedPreferences file. The host
 * Activity captured in onAttach is needed by onCreate, which loads prefs and the helper, and by
 * onCreateView, which builds the rows through buildMenu and hands them to SettingsListAdapter2
 * together with this fragment. Public static accessors let helper classes read the fragment's
 * state, restart the one-second update timer and trigger saveSettings. saveSettings stores the
 * eight alarm slots held in the public arrays under the current user id.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AlarmSet;
import unnamed.SettingsListAdapter2;
import unnamed.SilentModeAlarmSyncTask;
import unnamed.SilentModeSyncRunnable;

public class SettingFragmentNew extends Fragment {
    private SharedPreferences prefs;
    private ArrayList<String> menuItems;
    private ArrayList<Boolean> menuChecked;
    private ListView listView;
    public SettingsListAdapter2 settingsListAdapter2;
    private Activity activity;
    private boolean paused = false;
    private DatabaseHelper databaseHelper;
    private String userRole;
    private Timer updateTimer;

    private ProgressDialog progressDialog;
    public int position = 0;
    /**
     * Eight label slots matching the eight alarm ids; this class never writes them, so
     * saveSettings hands AlarmSet an array of nulls.
     */
    private String[] labels = new String[8];
    /**
     * Fixed ids 0 to 7; index k of every parallel array below lines up with alarmIds[k].
     */
    int[] alarmIds = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * These arrays and the 8x7 dayFlags matrix are handed to AlarmSet by saveSettings. final fixes
     * the array references, not their contents, so helpers may write slots before they are stored.
     */
    public final int[] statuses = {0, 0, 0, 0, 0, 0, 0, 0};
    boolean flags[] = {false, false, false, false, false, false, false, false};
    public final int[][] dayFlags = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}};
    public final int[] alarmTypes = {1, 1, 1, 1, 1, 1, 1, 1};
    public final int[] hours = {0, 0, 0, 0, 0, 0, 0, 0};
    public final int[] minutes = {0, 0, 0, 0, 0, 0, 0, 0};

    // Static accessors for helper classes outside this fragment.
    public static SharedPreferences getPrefs(SettingFragmentNew fragment) {
        return fragment.prefs;
    }

    /**
     * Returns the value it stored so a caller can assign and use the role in one expression.
     */
    public static String setUserRole(SettingFragmentNew fragment, String userRole) {
        fragment.userRole = userRole;
        return userRole;
    }

    public static Timer setUpdateTimer(SettingFragmentNew fragment, Timer updateTimer) {
        fragment.updateTimer = updateTimer;
        return updateTimer;
    }

    public static String getUserRole(SettingFragmentNew fragment) {
        return fragment.userRole;
    }

    public static DatabaseHelper getDatabaseHelper(SettingFragmentNew fragment) {
        return fragment.databaseHelper;
    }

    /**
     * Replaces any running update timer rather than adding a second one; see scheduleUpdateTimer.
     */
    public static void startUpdateTimer(SettingFragmentNew fragment) {
        fragment.scheduleUpdateTimer();
    }

    public static Activity getHostActivity(SettingFragmentNew fragment) {
        return fragment.activity;
    }

    public static void storeSettings(SettingFragmentNew fragment) {
        fragment.saveSettings();
    }

    public static Timer getUpdateTimer(SettingFragmentNew fragment) {
        return fragment.updateTimer;
    }

    public static ProgressDialog getProgressDialog(SettingFragmentNew fragment) {
        return fragment.progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because the framework calls onAttach before onCreate.
        prefs = activity.getSharedPreferences("userId", 0);
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_view_fragment, container, false);
        activity.setTitle(R.string.title_fragment_setting);

        setHasOptionsMenu(false);
        listView = (ListView) rootView.findViewById(R.id.listViewMain);
        buildMenu();
        // This class only builds the dialog; getProgressDialog hands it out. Being non-cancelable,
        // the back key cannot dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_message));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is false on the first resume, when buildMenu has just filled the adapter. It is
        // never reset after onPause, so every later resume reloads the adapter's items.
        if (paused)
            settingsListAdapter2.reloadItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private void buildMenu() {
        menuItems = new ArrayList<>();
        menuChecked = new ArrayList<>();
        // The role decides which rows exist: "4" or "1" add the SMS and Caller-ID rows, only "4"
        // adds the heart rate row, and the two mode rows also need isHeartRateMonitorEnable.
        userRole = databaseHelper.getActiveDevice(prefs.getString("userId", null));

        menuItems.add("Personal data");
        if (prefs.getString("userId", null) != null)
            if (userRole.equalsIgnoreCase("4") || userRole.equalsIgnoreCase("1")) {
                menuItems.add("SMS/Notifications");
                menuItems.add("Caller-ID");
            }
        menuItems.add("Change password");
        menuItems.add("Register wristband");
        menuItems.add("Unregister wristband");
        if (prefs.getString("userId", null) != null && userRole.equalsIgnoreCase("4")) {
            menuItems.add("Heart rate monitor");
            if (prefs.getBoolean("isHeartRateMonitorEnable", false)) {
                menuItems.add("Sport mode");
                menuItems.add("Smart mode");
            }
        }
        // Checked states are filled by position, not by label, and each index reads a fixed pref
        // key. Role "4" with heart rate on gives nine rows (indices 0 to 8), with it off seven,
        // role "1" six, and any other role or no user four, so cases past the last index are not
        // reached.
        for (int i = 0; i < menuItems.size(); i++) {
            switch (i) {
                case 0:
                    menuChecked.add(i, false);
                    break;
                case 1:
                    if (prefs.getBoolean("isSmsNotificationEnable", false))
                        menuChecked.add(i, true);
                    else
                        menuChecked.add(i, false);
                    break;
                case 2:
                    if (prefs.getBoolean("isCallerIdNotificationEnable", false))
                        menuChecked.add(i, true);
                    else
                        menuChecked.add(i, false);
                    break;
                case 3:
                    menuChecked.add(i, false);
                    break;
                case 4:
                    menuChecked.add(i, false);
                    break;
                case 5:
                    menuChecked.add(i, false);
                    break;
                case 6:
                    if (prefs.getBoolean("isHeartRateMonitorEnable", false))
                        menuChecked.add(i, true);
                    else
                        menuChecked.add(i, false);
                    break;
                case 7:
                    if (prefs.getBoolean("isSportModeEnable", false))
                        menuChecked.add(i, true);
                    else
                        menuChecked.add(i, false);
                    break;
                case 8:
                    if (prefs.getBoolean("isSmartModeEnable", false))
                        menuChecked.add(i, true);
                    else
                        menuChecked.add(i, false);
                    break;
            }
        }
        // The adapter receives this fragment, which its row listeners use to reach prefs and role
        // through the static accessors.
        settingsListAdapter2 = new SettingsListAdapter2(this, activity, menuItems, menuChecked);
        listView.setAdapter(settingsListAdapter2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Runs SilentModeSyncRunnable on the main thread about 300 ms after the call; each call posts
     * a separate run.
     */
    public void scheduleRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new SilentModeSyncRunnable(this), 300);
    }

    private void scheduleUpdateTimer() {
        // Cancelling first keeps one fixed-rate task alive when this is called repeatedly; a
        // cancelled Timer cannot be rescheduled, hence the new instance.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = new Timer();

        // First run after one second, then every second, on the Timer's own background thread
        // rather than the main thread.
        updateTimer.scheduleAtFixedRate(new SilentModeAlarmSyncTask(this),
                1000, 1000);
    }

    private void saveSettings() {
        AlarmSet alarmSet = new AlarmSet();
        alarmSet.setHours(hours);
        alarmSet.setMinutes(minutes);
        alarmSet.setAlarmIds(alarmIds);
        alarmSet.setLabels(labels);
        alarmSet.setStatuses(statuses);
        alarmSet.setAlarmTypes(alarmTypes);
        alarmSet.setDayFlags(dayFlags);
        // Saved under the stored user id, which is null when none has been stored.
        databaseHelper.saveAlarms(prefs.getString("userId",
                null), alarmSet);
    }
}
