/*
 * Shows one member's steps, calories, distance and time as a strip of day cells with walking,
 * running and cycling dots, plus a tabbed stats panel. The intent sets the history length. The
 * signed-in user's own progress is forced to 30 days and read from the local database, while 1, 2
 * or 7 days for another member are fetched through ActivityStatusModel and handled in the
 * RestCallback methods. Per-activity values sit as raw strings in package fields shared with
 * CalendarDayClickListener: the load methods fill them from the database, the server branches copy
 * them from statusData, and the show methods parse and render them.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.ActivityStatusModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ProgressOverviewBackKeyHandler;
import unnamed.ScrollToBottomRunnable;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.TagLogger;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;

public class ProgressOverviewActivity extends Activity implements
        View.OnClickListener, RestCallback {

    /**
     * Preferences file that holds the signed-in user's id under the key userId, used for every
     * database lookup here.
     */
    private SharedPreferences userPrefs;
    private InterstitialAd interstitialAd;

    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    ImageView topIcon;

    ImageView walkingTab;

    ImageView runningTab;

    ImageView cyclingTab;

    public HorizontalScrollView chartScroll;

    TextView stepsText;

    TextView caloriesText;

    TextView distanceText;

    TextView timeText;

    /**
     * Starts at the current date. buildDayViews moves it back one day per label and nothing here
     * resets it.
     */
    Calendar calender;

    /**
     * Built fresh by buildDayViews. Its children are the day cells from oldest to newest, and the
     * click listeners address them by index.
     */
    LinearLayout dayContainer;

    String defaultSteps = "0";
    String defaultCalories = "0";
    String defaultDistance = "0";
    String defaultTime = "0";

    /**
     * Raw per-activity values as strings from the database or server. The show methods parse them
     * and fall back to zeros on any failure, including null.
     */
    String cyclingSteps = "0";
    String cyclingCalories = "0";
    String cyclingDistance = "0";
    String cyclingTime = "0";

    String walkingSteps = "0";
    String walkingCalories = "0";
    String walkingDistance = "0";
    String walkingTime = "0";

    String runningSteps = "0";
    String runningCalories = "0";
    String runningDistance = "0";
    String runningTime = "0";
    /**
     * Server entries for short histories, one for each day cell in the same order. It stays null
     * until a result arrives.
     */
    ActivityStatusDataModel[] statusData;
    /**
     * Number of day cells: 1, 2, 7 or 30, where 30 means the data comes from the local database. A
     * starting value of 2 becomes 1 inside buildDayViews.
     */
    int historyValue;
    /**
     * Index into statusData, used by tab clicks and refreshStats for short histories.
     */
    int selectedIndex = 0;
    /**
     * Cell index used to derive a database date in 30-day mode, where 29 is today.
     */
    int selectedDay;
    private ProgressDialog progressDialog;
    private String memberId;
    private String groupId;
    private ActivityStatusModel activityStatus;
    DatabaseHelper databaseHelper;
    /**
     * Current activity code read from the database; refreshStats maps "1" to walking, "2" to
     * running and "3" to cycling.
     */
    String accountType;
    private String pendingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_overview_v1);
        setTitle(getResources().getString(R.string.progress_overview));

        initViews();
        onClickListners();

        SettingsStore.setBetaEnabled(true);
        // Without extras historyValue stays 0, and nothing is built or requested.
        if (getIntent().getExtras() != null) {
            historyValue = getIntent().getExtras().getInt("historyValue");
            groupId = getIntent().getExtras().getString("groupId");
            memberId = getIntent().getExtras().getString("memberId");

            // Viewing one's own progress always uses the 30-day local history, whatever length was
            // passed in.
            if (memberId != null
                    && memberId.equalsIgnoreCase(userPrefs.getString("userId",
                            null))) {
                historyValue = 30;
            }
            // Lengths 1, 2 and 7 ask the server for the member's status with period codes 1, 2 and
            // 3. The reply arrives in onFailure, which builds the strip there. Any other length
            // does nothing here.
            switch (historyValue) {
                case 1:
                    ActivityStatusModel.getMemberActivityStatus(this, this,
                            memberId, 1, groupId);
                    break;
                case 2:
                    ActivityStatusModel.getMemberActivityStatus(this, this,
                            memberId, 2, groupId);
                    break;
                case 7:
                    ActivityStatusModel.getMemberActivityStatus(this, this,
                            memberId, 3, groupId);
                    break;
                // 30 days needs no network call, because the strip and today's stats come straight
                // from the database.
                case 30:
                    buildDayViews();
                    refreshStats();
                    break;
            }
        }
        initAnalytics();
        databaseHelper = DatabaseHelper.getInstance(this);
        SharedPreferences userPrefs = getSharedPreferences("userId",
                Context.MODE_PRIVATE);

        // Debug log of the user's subscription plan id. The local userPrefs here reads the same
        // preferences file as the field.
        TagLogger.debug(
                "--------------------------account type-----------------",
                "------------------ "
                        + databaseHelper.getSubscriptionPlanId(userPrefs
                                .getString("userId", null))
                        + "  -----------------------");
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers analytics with a back-key handler on every resume.
        checkAccess();
        // The screen needs a network even in 30-day mode and closes without one.
        if (!AppUtils.isNetworkAvailable(this)) {
            finish();
        } else {
            // In 30-day mode the panel is reloaded for today each time the screen returns, on top
            // of the load already done in onCreate.
            if (this.historyValue == 30) {
                loadAccountType();

                refreshStats();
            }

        }
    }

    /**
     * Sends the three tab icons and four stat texts to onClick.
     */
    private void onClickListners() {
        walkingTab.setOnClickListener(this);

        runningTab.setOnClickListener(this);

        cyclingTab.setOnClickListener(this);
        stepsText.setOnClickListener(this);
        caloriesText.setOnClickListener(this);
        distanceText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * Must run before onClickListners and anything that reads userPrefs, since it assigns the
     * views, dialog and preferences they use.
     */
    private void initViews() {
        databaseHelper = DatabaseHelper.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog
                .setMessage(getResources().getString(R.string.loading_text));
        userPrefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
        calender = Calendar.getInstance();
        chartScroll = (HorizontalScrollView) findViewById(R.id.overivew_chart_scroll);
        walkingTab = (ImageView) findViewById(R.id.walk_icon_v1_tab);
        runningTab = (ImageView) findViewById(R.id.running_icon_v1_tab);
        cyclingTab = (ImageView) findViewById(R.id.cycle_icon_v1_tab);
        stepsText = (TextView) findViewById(R.id.over_view_v1_steps_tab);
        caloriesText = (TextView) findViewById(R.id.over_view_v1_calories_tab);
        distanceText = (TextView) findViewById(R.id.over_view_v1_distance_tab);
        timeText = (TextView) findViewById(R.id.over_view_v1_time_tab);
        topLayout = (RelativeLayout) findViewById(R.id.over_view_v1_top_relative_layout);
        topIcon = (ImageView) findViewById(R.id.overview_top_icon_v1);
        bottomLayout = (RelativeLayout) findViewById(R.id.over_view_v1_bottom_relative_layout);
    }

    /**
     * Shows the panel for the activity named by accountType; any other code leaves the panel
     * unchanged. In 30-day mode, or for the user's own data under code "1", all three activities
     * are reloaded for today from the database. Otherwise only the chosen activity's fields are
     * copied from statusData[selectedIndex]. A null statusData falls back to the walking view in
     * every branch, and an empty one shows nothing.
     */
    private void refreshStats() {
        loadAccountType();

        if (accountType.equalsIgnoreCase("1")) {
            // Because of short-circuit evaluation, memberId is read only when historyValue is
            // below 30.
            if ((this.historyValue >= 30 || memberId
                    .equalsIgnoreCase(userPrefs.getString("userId", null)))) {
                loadWalkingData(AppUtils.todayDate());
                loadRunningData(AppUtils.todayDate());
                loadCyclingData(AppUtils.todayDate());
                showWalkingStats();
            } else {
                if (null != statusData) {
                    if (statusData.length > 0) {
                        walkingSteps = statusData[selectedIndex].getWs();
                        walkingCalories = statusData[selectedIndex].getWc();
                        walkingDistance = statusData[selectedIndex].getWd();
                        walkingTime = statusData[selectedIndex].getWt();
                        showWalkingStats();
                    }
                } else {
                    showWalkingStats();
                }
            }
        } else if (accountType.equalsIgnoreCase("2")) {
            if ((this.historyValue >= 30)) {
                loadWalkingData(AppUtils.todayDate());
                loadRunningData(AppUtils.todayDate());
                loadCyclingData(AppUtils.todayDate());
                showRunningStats();
            } else {
                if (null != statusData) {
                    if (statusData.length > 0) {
                        // Running values go into the running fields and are shown under the
                        // running tab. The cycling branch below does the same with cycling values.
                        runningSteps = statusData[selectedIndex].getRs();
                        runningCalories = statusData[selectedIndex].getRc();
                        runningDistance = statusData[selectedIndex].getRd();
                        runningTime = statusData[selectedIndex].getRt();
                        showRunningStats();
                    }
                } else {
                    showWalkingStats();
                }
            }
        } else if (accountType.equalsIgnoreCase("3")) {
            if ((this.historyValue >= 30)) {
                loadWalkingData(AppUtils.todayDate());
                loadRunningData(AppUtils.todayDate());
                loadCyclingData(AppUtils.todayDate());
                showCyclingStats();
            } else {
                if (null != statusData) {
                    if (statusData.length > 0) {
                        cyclingSteps = statusData[selectedIndex].getCs();
                        cyclingCalories = statusData[selectedIndex].getCc();
                        cyclingDistance = statusData[selectedIndex].getCd();
                        cyclingTime = statusData[selectedIndex].getCt();
                        showCyclingStats();
                    }
                } else {
                    showWalkingStats();
                }
            }
        }

    }

    private void loadAccountType() {

        // Read again from the database on each refresh, so a changed current activity takes effect
        // on the next refreshStats.
        accountType = databaseHelper.getCurrentActivity(userPrefs.getString(
                "userId", null));
    }

    /**
     * A tab click reads the chosen activity again for the selected day and switches the panel to
     * it. The four stat texts are registered too, but they have no case here and do nothing.
     */
    @Override
    public void onClick(View v) {

        if (AppUtils.isNetworkAvailable(this)) {
            switch (v.getId()) {
                case R.id.walk_icon_v1_tab:

                    // In 30-day mode cell 29 is today and cell n is 29 - n days ago, e.g.
                    // selectedDay 25 loads 4 days ago. No field is zeroed first, so a date with no
                    // database row keeps the last loaded values.
                    if (this.historyValue == 30) {

                        if (this.selectedDay == 29) {
                            loadWalkingData(AppUtils.todayDate());
                        } else {
                            loadWalkingData(AppUtils.daysAgoDate(29
                                    - selectedDay));
                        }

                        showWalkingStats();
                    } else if (this.historyValue < 30) {
                        // Short histories copy the selected server entry, and an empty array
                        // leaves the panel as it was.
                        if (null != statusData) {
                            if (statusData.length > 0) {
                                walkingSteps = statusData[selectedIndex].getWs();
                                walkingCalories = statusData[selectedIndex]
                                        .getWc();
                                walkingDistance = statusData[selectedIndex]
                                        .getWd();
                                walkingTime = statusData[selectedIndex].getWt();
                                showWalkingStats();
                            }
                        } else {
                            showWalkingStats();
                        }
                    } else {
                        showWalkingStats();
                    }

                    break;

                case R.id.running_icon_v1_tab:

                    if (this.historyValue == 30) {
                        if (this.selectedDay == 29) {
                            loadRunningData(AppUtils.todayDate());
                        } else {
                            loadRunningData(AppUtils.daysAgoDate(29
                                    - selectedDay));
                        }

                        showRunningStats();
                    } else if (this.historyValue < 30) {
                        if (null != statusData) {
                            if (statusData.length > 0) {
                                runningSteps = statusData[selectedIndex].getRs();
                                runningCalories = statusData[selectedIndex]
                                        .getRc();
                                runningDistance = statusData[selectedIndex]
                                        .getRd();
                                runningTime = statusData[selectedIndex].getRt();
                                showRunningStats();
                            }
                        } else {
                            showRunningStats();
                        }
                    } else {
                        showRunningStats();
                    }
                    break;

                case R.id.cycle_icon_v1_tab:
                    if (this.historyValue == 30) {
                        if (this.selectedDay == 29) {
                            loadCyclingData(AppUtils.todayDate());

                        } else {
                            loadCyclingData(AppUtils.daysAgoDate(29
                                    - selectedDay));
                        }

                        showCyclingStats();
                    } else if (this.historyValue < 30) {
                        if (null != statusData) {
                            if (statusData.length > 0) {
                                cyclingSteps = statusData[selectedIndex]
                                        .getCs();
                                cyclingCalories = statusData[selectedIndex]
                                        .getCc();
                                cyclingDistance = statusData[selectedIndex]
                                        .getCd();
                                cyclingTime = statusData[selectedIndex].getCt();
                                showCyclingStats();
                            }
                        } else {
                            showCyclingStats();
                        }
                    } else {
                        showCyclingStats();
                    }
                    break;

            }
        } else {
            // Without a network a click only shows a short toast.
            Toast.makeText(ProgressOverviewActivity.this,
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds one day cell per history day in a new horizontal LinearLayout, sizes each cell's
     * three dots by that day's step counts, wires the click listeners and places the strip in
     * chartScroll. Step counts come from statusData for another member's short history and from
     * the database otherwise. A HorizontalScrollView accepts only one direct child, so chartScroll
     * must be empty when this runs.
     */
    public void buildDayViews() {
        String[] days = new String[30];
        String[] daysOfWeek = new String[30];

        // Labels are collected newest first: index 0 is today and index k is k days ago, so
        // days[29] is 29 days back.
        for (int i = 0; i < 30; i++) {

            days[i] = String.valueOf(calender.get(Calendar.DAY_OF_MONTH));

            if ((Calendar.MONDAY) == calender.get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Mon);
            } else if ((Calendar.TUESDAY) == calender.get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Tue);
            } else if ((Calendar.WEDNESDAY) == calender
                    .get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Wed);
            } else if ((Calendar.THURSDAY) == calender
                    .get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Thu);
            } else if ((Calendar.FRIDAY) == calender.get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Fri);
            } else if ((Calendar.SATURDAY) == calender
                    .get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Sat);
            } else if ((Calendar.SUNDAY) == calender.get(Calendar.DAY_OF_WEEK)) {

                daysOfWeek[i] = getResources().getString(R.string.Sun);
            }

            // This moves the shared calender, so after the loop it sits 30 days before where it
            // started.
            calender.add(Calendar.DAY_OF_MONTH, -1);
        }

        // A new LinearLayout is horizontal by default, which lays the cells side by side.
        // removeAllViews on the fresh layout finds nothing to remove.
        dayContainer = new LinearLayout(this);
        dayContainer.removeAllViews();

        // Cell i stands for the day historyValue - 1 - i days back, so the last cell is today and
        // the strip reads from oldest to newest.
        for (int i = 0; i < this.historyValue; i++) {
            View dayOfMonthView = LayoutInflater.from(this).inflate(
                    R.layout.layout_day_of_month, null);

            float cyclingSteps = 0;
            float runningSteps = 0;
            float walkingSteps = 0;

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Another member's short history uses server entries by cell index. The user's own
            // data, or any 30-day strip, reads the database.
            if ((this.historyValue < 30 && !memberId.equalsIgnoreCase(userPrefs
                    .getString("userId", null)))) {
                if (null != statusData) {
                    // Unlike the database branch below, these parses have no catch, so each entry
                    // must hold numeric step strings.
                    cyclingSteps = Float.parseFloat(statusData[i].getCs());
                    runningSteps = Float.parseFloat(statusData[i].getRs());
                    walkingSteps = Float.parseFloat(statusData[i].getWs());
                } else {

                    cyclingSteps = 0;
                    runningSteps = 0;
                    walkingSteps = 0;
                }
            } else {

                // The last cell reads today's row. If several rows match, the last row's values
                // win because each pass overwrites them.
                if (i == this.historyValue - 1) {
                    Cursor c = databaseHelper.getDayDataCursor(userPrefs
                            .getString("userId", null),
                            AppUtils.todayDate());

                    if (c.getCount() > 0) {
                        c.moveToFirst();

                        do {
                            try {
                                if (c.getString(c
                                        .getColumnIndex("steps_cycling")) != null) {
                                    // Values are truncated to whole steps, e.g. "1234.9" becomes
                                    // 1234.
                                    cyclingSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_cycling")));
                                } else {
                                    cyclingSteps = 0;
                                }
                                if (c.getString(c
                                        .getColumnIndex("steps_running")) != null) {
                                    runningSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_running")));
                                } else {
                                    runningSteps = 0;
                                }
                                if (c.getString(c
                                        .getColumnIndex("steps_walking")) != null) {
                                    walkingSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_walking")));
                                } else {
                                    walkingSteps = 0;
                                }
                            } catch (NumberFormatException e) {
                                // Any column that fails to parse zeroes all three counts for
                                // today's cell.
                                e.printStackTrace();
                                cyclingSteps = 0;
                                runningSteps = 0;
                                walkingSteps = 0;
                            }

                        } while (c.moveToNext());
                    }
                    c.close();

                } else {
                    // Earlier cells query historyValue - 1 - i days ago, e.g. i = 0 of 30 gives 29
                    // days ago.
                    Cursor c = databaseHelper
                            .getDayDataCursor(userPrefs.getString("userId",
                                    null),
                                    AppUtils.daysAgoDate(this.historyValue - 1
                                            - i));

                    if (c.getCount() > 0) {
                        c.moveToFirst();

                        do {
                            try {
                                if (c.getString(c
                                        .getColumnIndex("steps_cycling")) != null) {
                                    cyclingSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_cycling")));
                                } else {
                                    cyclingSteps = 0;
                                }
                                if (c.getString(c
                                        .getColumnIndex("steps_running")) != null) {
                                    runningSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_running")));
                                } else {
                                    runningSteps = 0;
                                }
                                if (c.getString(c
                                        .getColumnIndex("steps_walking")) != null) {
                                    walkingSteps = (int) Float
                                            .parseFloat(c
                                                    .getString(c
                                                            .getColumnIndex("steps_walking")));
                                } else {
                                    walkingSteps = 0;
                                }
                            } catch (NumberFormatException e) {
                                // Here a parse failure keeps whichever counts were already set
                                // before the failing column.
                                e.printStackTrace();
                            }

                        } while (c.moveToNext());
                    }
                    c.close();

                }

            }

            TextView day = (TextView) dayOfMonthView.findViewById(R.id.day);
            TextView date = (TextView) dayOfMonthView.findViewById(R.id.date);
            View selected = dayOfMonthView.findViewById(R.id.selected);
            View walkingLine = (View) dayOfMonthView
                    .findViewById(R.id.dot_walking);
            View runningLine = (View) dayOfMonthView
                    .findViewById(R.id.dot_running);
            View cyclingLine = (View) dayOfMonthView
                    .findViewById(R.id.dot_cycling);
            LinearLayout walkingFrame = (LinearLayout) dayOfMonthView
                    .findViewById(R.id.walk_dot_frame);
            LinearLayout runningFrame = (LinearLayout) dayOfMonthView
                    .findViewById(R.id.run_dot_frame);
            LinearLayout cyclingFrame = (LinearLayout) dayOfMonthView
                    .findViewById(R.id.cycle_dot_frame);

            // Today's cell starts highlighted, matching the selectedDay left by this loop. A
            // two-day history highlights its single built cell.
            if (i == this.historyValue - 1) {

                selected.setVisibility(View.VISIBLE);
                date.setTypeface(null, Typeface.BOLD);
                day.setTypeface(null, Typeface.BOLD);

            } else if (this.historyValue == 2) {
                selected.setVisibility(View.VISIBLE);
                date.setTypeface(null, Typeface.BOLD);
                day.setTypeface(null, Typeface.BOLD);
            }

            // Picks the label offset so that cell i shows the date historyValue - 1 - i days back.
            // For 2 days the single built cell shows days[1], which is yesterday.
            switch (this.historyValue) {
                case 1:

                    date.setText(days[i]);
                    day.setText(daysOfWeek[i]);
                    break;
                case 2:
                    date.setText(days[1 - i]);
                    day.setText(daysOfWeek[1 - i]);
                    break;

                case 7:

                    date.setText(days[6 - i]);
                    day.setText(daysOfWeek[6 - i]);

                    break;
                case 30:
                    date.setText(days[29 - i]);
                    day.setText(daysOfWeek[29 - i]);

                    break;
            }

            // Dot sizes in pixels for seven step bands. These base values apply to any density not
            // listed in the switch.
            int _1Width = 6;
            int _1Height = 6;

            int _2Width = 8;
            int _2Height = 8;

            int _3Width = 8;
            int _3Height = 8;

            int _4Width = 12;
            int _4Height = 12;

            int _5Width = 16;
            int _5Height = 16;

            int _6Width = 20;
            int _6Height = 20;

            int _7Width = 24;
            int _7Height = 24;

            // Denser screens get larger pixel sizes, e.g. the fifth band is 16 px by default and
            // 48 px at DENSITY_XHIGH. DENSITY_XXXHIGH falls through into default, which only
            // breaks, so its values stand.
            switch (getResources().getDisplayMetrics().densityDpi) {

                case DisplayMetrics.DENSITY_HIGH:
                    _1Width = 8;
                    _1Height = 8;

                    _2Width = 16;
                    _2Height = 16;

                    _3Width = 20;
                    _3Height = 20;

                    _4Width = 24;
                    _4Height = 24;

                    _5Width = 32;
                    _5Height = 32;

                    _6Width = 40;
                    _6Height = 40;

                    _7Width = 48;
                    _7Height = 48;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    _1Width = 8;
                    _1Height = 8;

                    _2Width = 16;
                    _2Height = 16;

                    _3Width = 26;
                    _3Height = 26;

                    _4Width = 36;
                    _4Height = 36;

                    _5Width = 48;
                    _5Height = 48;

                    _6Width = 60;
                    _6Height = 60;

                    _7Width = 72;
                    _7Height = 72;

                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    _1Width = 12;
                    _1Height = 12;

                    _2Width = 24;
                    _2Height = 24;

                    _3Width = 36;
                    _3Height = 36;

                    _4Width = 48;
                    _4Height = 48;

                    _5Width = 60;
                    _5Height = 60;

                    _6Width = 72;
                    _6Height = 72;

                    _7Width = 96;
                    _7Height = 96;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    _1Width = 16;
                    _1Height = 16;

                    _2Width = 32;
                    _2Height = 32;

                    _3Width = 48;
                    _3Height = 48;

                    _4Width = 64;
                    _4Height = 64;

                    _5Width = 88;
                    _5Height = 88;

                    _6Width = 106;
                    _6Height = 106;

                    _7Width = 128;
                    _7Height = 128;

                default:
                    break;
            }

            // Set Cycling Rectangle Width
            if (cyclingSteps >= 0 && cyclingSteps < 500) {
                // Under 500 steps the dot keeps its layout size and is only made visible. From 500
                // upward, bands 2500 wide pick sizes 1 to 7, e.g. 6000 steps falls in 5000–7500
                // and takes size 3. Negative counts match no band.
                cyclingLine.setVisibility(View.VISIBLE);

            } else if (cyclingSteps >= 500 && cyclingSteps < 2500) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _1Width, _1Height));
            } else if (cyclingSteps >= 2500 && cyclingSteps < 5000) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _2Width, _2Height));
            } else if (cyclingSteps >= 5000 && cyclingSteps < 7500) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _3Width, _3Height));
            } else if (cyclingSteps >= 7500 && cyclingSteps < 10000) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _4Width, _4Height));
            } else if (cyclingSteps >= 10000 && cyclingSteps < 12500) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _5Width, _5Height));
            } else if (cyclingSteps >= 12500 && cyclingSteps < 15000) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _6Width, _6Height));
            } else if (cyclingSteps >= 15000) {
                cyclingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _7Width, _7Height));
            }

            // Set Running Rectangle Width

            if (runningSteps >= 0 && runningSteps < 500) {
                runningLine.setVisibility(View.VISIBLE);
            } else if (runningSteps >= 500 && runningSteps < 2500) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _1Width, _1Height));
            } else if (runningSteps >= 2500 && runningSteps < 5000) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _2Width, _2Height));
            } else if (runningSteps >= 5000 && runningSteps < 7500) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _3Width, _3Height));
            } else if (runningSteps >= 7500 && runningSteps < 10000) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _4Width, _4Height));
            } else if (runningSteps >= 10000 && runningSteps < 12500) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _5Width, _5Height));
            } else if (runningSteps >= 12500 && runningSteps < 15000) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _6Width, _6Height));
            } else if (runningSteps >= 15000) {
                runningLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _7Width, _7Height));
            }

            // Set Walking Rectangle Width

            if (walkingSteps >= 0 && walkingSteps < 500) {
                // The walking dot uses the same bands as the cycling dot.
                walkingLine.setVisibility(View.VISIBLE);
            } else if (walkingSteps >= 500 && walkingSteps < 2500) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _1Width, _1Height));
            } else if (walkingSteps >= 2500 && walkingSteps < 5000) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _2Width, _2Width));
            } else if (walkingSteps >= 5000 && walkingSteps < 7500) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _3Width, _3Height));
            } else if (walkingSteps >= 7500 && walkingSteps < 10000) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _4Width, _4Height));
            } else if (walkingSteps >= 10000 && walkingSteps < 12500) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _5Width, _5Height));
            } else if (walkingSteps >= 12500 && walkingSteps < 15000) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _6Width, _6Height));
            } else if (walkingSteps >= 15000) {
                walkingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        _7Width, _7Height));
            }

            // dayOfMonthView was inflated with no parent, so its size comes from these params and
            // this padding, given in pixels.
            dayOfMonthView.setLayoutParams(rp);
            dayOfMonthView.setPadding(36, 0, 36, 0);

            // Overwritten on each pass, so both end at the last cell index, which is today's cell;
            // for a 2-day history that index is 0.
            this.selectedIndex = i;
            this.selectedDay = i;

            // Whole cells are tappable only on 7-day or 30-day strips. The dot frames below are
            // tappable for every length.
            if (this.historyValue > 6) {
                dayOfMonthView
                        .setOnClickListener(new CalendarDayClickListener(this, i));
            }

            // Dot frames get the day listener too, so a dot tap selects its day and switches to
            // that activity's stats.
            walkingFrame.setOnClickListener(new CalendarDayClickListener(this, i));
            runningFrame.setOnClickListener(new CalendarDayClickListener(this, i));
            cyclingFrame.setOnClickListener(new CalendarDayClickListener(this, i));

            // Lowering the count ends the loop after this first cell, so a 2-day request builds
            // one cell and historyValue stays 1 from then on.
            if (this.historyValue == 2) {
                this.historyValue--;
            }

            dayContainer.addView(dayOfMonthView);

        }
        chartScroll.addView(dayContainer);
        // Posted with a 100 ms delay on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new ScrollToBottomRunnable(this), 100);
    }

    private void checkAccess() {
        Analytics.register(this, "YOUR_APP_ID",
                new ProgressOverviewBackKeyHandler(this));

    }

    private void initAnalytics() {
        CrashReporter.register(this, "YOUR_APP_ID");
    }

    /**
     * Highlights the cycling tab, gives the four stat texts the "previous" stroke background and
     * renders the cycling fields. Distance is divided by 1000 and shown with two decimals, e.g.
     * "2500" shows 2.50. Time is divided by 60 for minutes, and past 59 minutes it switches to
     * hours: "5400" gives 90 minutes, so 1.50 hours, while "1800" shows 30 minutes. Any parse
     * failure, including a null field, sets all four texts to a bare 0.
     */
    final void showCyclingStats() {
        walkingTab.setBackground(null);
        runningTab.setBackground(null);
        cyclingTab.setBackground(getResources().getDrawable(
                R.drawable.activity_tab_selected));
        stepsText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_previous));
        caloriesText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_previous));
        distanceText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_previous));
        timeText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_previous));

        try {
            // Steps and calories are truncated to whole numbers.
            stepsText.setText(((int) Float.parseFloat(cyclingSteps) + "\n" + getResources().getString(
                    R.string.steps)));
            caloriesText.setText(((int) Float.parseFloat(cyclingCalories) + "\n" + getResources().getString(
                    R.string.calories)));

            distanceText.setText(String.format(Locale.US, "%.02f",
                    Float.parseFloat(cyclingDistance) * 0.001) + "\n" + getResources().getString(
                    R.string.distance_km));

            // The cutoff is time / 60 > 59, so a raw 3540 still shows 59 minutes and 3600 switches
            // to 1.00 hours.
            if (Float.parseFloat(cyclingTime) / 60 > 59f) {

                // 0.0166667 is about 1/60, so this turns minutes into hours.
                float time = (float) ((Float.parseFloat(cyclingTime) / 60f) * .0166667);

                String timeGroup = String.format(Locale.US, "%.02f", time);
                timeText.setText(timeGroup + "\n" + getResources().getString(
                        R.string.hours));
            } else {
                timeText.setText(((int) (Float.parseFloat(cyclingTime) / 60f) + "\n" + getResources().getString(
                        R.string.minutes)));
            }
        } catch (Exception e) {
            stepsText.setText("0");
            caloriesText.setText("0");
            distanceText.setText("0");
            timeText.setText("0");

        }

    }

    /**
     * Copies the cycling columns of the user's database row for the given date into the cycling
     * fields; if several rows match, the last one wins. With no row the fields keep their earlier
     * values, which is why CalendarDayClickListener zeroes them first. Column values may be null,
     * and the show methods then display zeros.
     */
    public void loadCyclingData(String timeStamp) {

        Cursor c = databaseHelper.getDayDataCursor(
                userPrefs.getString("userId", null), timeStamp);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                cyclingSteps = c.getString(c
                        .getColumnIndex("steps_cycling"));
                cyclingDistance = c.getString(c
                        .getColumnIndex("dist_cycling"));
                cyclingTime = c.getString(c
                        .getColumnIndex("time_cycling"));
                cyclingCalories = c.getString(c
                        .getColumnIndex("calories_cycling"));

            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Renders the running fields the same way as showCyclingStats, with the "current" stroke
     * background on the stat texts.
     */
    final void showRunningStats() {
        walkingTab.setBackground(null);
        runningTab.setBackground(getResources().getDrawable(
                R.drawable.activity_tab_selected));
        stepsText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_current));
        caloriesText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_current));
        distanceText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_current));
        timeText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_current));
        cyclingTab.setBackground(null);

        try {
            stepsText.setText(((int) Float.parseFloat(runningSteps) + "\n" + getResources().getString(
                    R.string.steps)));
            caloriesText.setText(((int) Float.parseFloat(runningCalories) + "\n" + getResources().getString(
                    R.string.calories)));

            distanceText.setText(String.format(Locale.US, "%.02f",
                    Float.parseFloat(runningDistance) * 0.001) + "\n" + getResources().getString(
                    R.string.distance_km));

            if (Float.parseFloat(runningTime) / 60 > 59f) {

                float time = (float) ((Float.parseFloat(runningTime) / 60f) * .0166667);

                String timeGroup = String.format(Locale.US, "%.02f", time);
                timeText.setText(timeGroup + "\n" + getResources().getString(
                        R.string.hours));
            } else {
                timeText.setText(((int) (Float.parseFloat(runningTime) / 60f) + "\n" + getResources().getString(
                        R.string.minutes)));
            }
        } catch (Exception e) {
            stepsText.setText("0");
            caloriesText.setText("0");
            distanceText.setText("0");
            timeText.setText("0");

        }

    }

    /**
     * Running counterpart of loadCyclingData, with the same behaviour for an empty result and for
     * duplicate rows.
     */
    public void loadRunningData(String timeStamp) {

        Cursor c = databaseHelper.getDayDataCursor(
                userPrefs.getString("userId", null), timeStamp);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                runningSteps = c.getString(c
                        .getColumnIndex("steps_running"));
                runningDistance = c.getString(c
                        .getColumnIndex("dist_running"));
                runningTime = c.getString(c
                        .getColumnIndex("time_running"));
                runningCalories = c.getString(c
                        .getColumnIndex("calories_running"));
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Renders the walking fields the same way, with the "next" stroke background. refreshStats
     * also uses it as the fallback view when no server data exists.
     */
    final void showWalkingStats() {
        walkingTab.setBackground(getResources().getDrawable(
                R.drawable.activity_tab_selected));
        stepsText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_next));
        caloriesText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_next));
        distanceText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_next));
        timeText.setBackground(getResources().getDrawable(
                R.drawable.stroke_button_background_next));
        runningTab.setBackground(null);
        cyclingTab.setBackground(null);

        try {
            stepsText.setText(((int) Float.parseFloat(walkingSteps) + "\n" + getResources().getString(
                    R.string.steps)));
            caloriesText.setText(((int) Float.parseFloat(walkingCalories) + "\n" + getResources().getString(
                    R.string.calories)));

            distanceText.setText(String.format(Locale.US, "%.02f",
                    Float.parseFloat(walkingDistance) * 0.001) + "\n" + getResources().getString(
                    R.string.distance_km));

            if (Float.parseFloat(walkingTime) / 60 > 59f) {

                float time = (float) ((Float.parseFloat(walkingTime) / 60f) * .0166667);

                String timeGroup = String.format(Locale.US, "%.02f", time);
                timeText.setText(timeGroup + "\n" + getResources().getString(
                        R.string.hours));
            } else {
                timeText.setText(((int) (Float.parseFloat(walkingTime) / 60f) + "\n" + getResources().getString(
                        R.string.minutes)));
            }

        } catch (Exception e) {
            stepsText.setText("0");
            caloriesText.setText("0");
            distanceText.setText("0");
            timeText.setText("0");
        }
    }

    /**
     * Walking counterpart of loadCyclingData: an empty result leaves the fields as they were, and
     * the last matching row wins.
     */
    public void loadWalkingData(String timeStamp) {
        Cursor c = databaseHelper.getDayDataCursor(
                userPrefs.getString("userId", null), timeStamp);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                walkingSteps = c.getString(c
                        .getColumnIndex("steps_walking"));
                walkingDistance = c.getString(c
                        .getColumnIndex("dist_walking"));
                walkingTime = c.getString(c
                        .getColumnIndex("time_walking"));
                walkingCalories = c.getString(c
                        .getColumnIndex("calories_walking"));

            } while (c.moveToNext());
        }
        c.close();

    }

    /**
     * Only dismisses the progress dialog, since the status data is handled in onFailure. Dismissal
     * is skipped once the activity is finishing.
     */
    @Override
    public void onSuccess(Bundle bundle) {
        if (progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Handles the server's status result by the result code in the returned ActivityStatusModel.
     * Code "2" shows the model's message in an error dialog, code "1" stores the data and builds
     * the strip, and any other code zeroes the walking values and builds the strip without new
     * data. A bundle object of another type is ignored and leaves the dialog showing.
     */
    @Override
    public void onFailure(Bundle bundle) {
        SharedPreferences userPrefs = getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        // The model arrives as a Serializable under the key object.
        Serializable object = bundle.getSerializable("object");
        if (object instanceof ActivityStatusModel) {
            activityStatus = (ActivityStatusModel) object;

            if (activityStatus.getR().equalsIgnoreCase("2")) {
                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AppUtils.showConfirmDialog(this,
                        getResources().getString(R.string.error_title),
                        activityStatus.getM(), true);
            } else if (activityStatus.getR().equalsIgnoreCase("1")) {

                if (this.historyValue < 30) {
                    // The walking fields end with the last entry's values, because each pass
                    // overwrites them.
                    this.statusData = activityStatus.getData();
                    if (null != statusData) {
                        for (int i = 0; i < statusData.length; i++) {

                            walkingSteps = statusData[i].getWs();
                            walkingCalories = statusData[i].getWc();
                            walkingDistance = statusData[i].getWd();
                            walkingTime = statusData[i].getWt();

                        }
                    }
                }

                if (this.historyValue == 30) {
                    // Each returned day is saved to the database, so buildDayViews and the load
                    // methods read it from there.
                    this.statusData = activityStatus.getData();
                    for (int i = 0; i < statusData.length; i++) {
                        databaseHelper.saveDayData(
                                userPrefs.getString("userId", null),
                                activityStatus.getData()[i]);
                    }
                }
                // buildDayViews leaves selectedIndex at the last cell, so refreshStats then shows
                // that day's entry.
                buildDayViews();
                refreshStats();

                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // If statusData is still null, every cell gets zero-step dots and refreshStats
                // shows these zeroed walking values.
                walkingSteps = "0";
                walkingCalories = "0";
                walkingDistance = "0";
                walkingTime = "0";

                refreshStats();
                buildDayViews();

            }

        }
    }

    /**
     * Shows the progress dialog while a request runs; onSuccess or a status branch of onFailure
     * dismisses it.
     */
    @Override
    public void onUpdate(Bundle bundle) {
        if (progressDialog != null && !isFinishing())
            progressDialog.show();

    }

    /**
     * The action-bar home button closes the screen, and every item counts as handled because the
     * method returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    /**
     * Flurry sessions open here and close in onStop, bracketing the time the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getResources().getString(
                R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
