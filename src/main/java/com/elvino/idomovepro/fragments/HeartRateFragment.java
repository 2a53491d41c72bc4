/*
 * Loads up to 30 days of stored heart-rate averages into a 30 × 144 grid of ten-minute slots and
 * lets the user page through the days with a ViewPager and two arrow buttons. onResume shows a
 * progress dialog and starts a worker thread running HeartRateRefreshRunnable. loadHeartRateData
 * fills the grid with placeholder slots, overwrites slots from the database cursor, then posts
 * HeartRateSetupRunnable through runOnUiThread. Grid row i is i days before today, while pager
 * page p shows row 29 − p, so pages run from oldest to newest. The static getters give code
 * outside the class read access to the private fields.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.HeartBeatPagerAdapter;
import unnamed.HeartRateRefreshRunnable;
import unnamed.HeartRateSetupRunnable;
import unnamed.PageChangeListener;
import unnamed.TagLogger;

public class HeartRateFragment extends Fragment implements PageChangeListener, View.OnClickListener {

    private Activity activity;
    public ViewPager viewPager;
    public ImageView nextButton;
    ImageView previousButton;
    /**
     * Updated only in onPageSelected; the arrow handlers and onPageScrolled use it to decide which
     * arrow to hide.
     */
    int currentPage = 0;

    public TextView dateText;

    private SharedPreferences preferences;
    private DatabaseHelper databaseHelper;

    private String userId;

    public HeartBeatPagerAdapter adapter;
    /**
     * Null until loadHeartRateData runs; onPageSelected checks for that.
     */
    private HeartBeatData[][] heartBeatGrid;
    private ProgressDialog progressDialog;
    private RelativeLayout contentLayout;
    private RelativeLayout errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.indivdual_dashboard_common_layout, container, false);

        AppUtils.setMode(AppUtils.getMode() + 1);
        preferences = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);

        activity.setTitle(activity.getResources().getString(R.string.heart_rate));

        databaseHelper = DatabaseHelper.getInstance(activity);
        userId = preferences.getString("userId", null);

        viewPager = (ViewPager) v.findViewById(R.id.heart_attab);
        dateText = (TextView) v.findViewById(R.id.date_text);

        contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
        errorLayout = (RelativeLayout) v.findViewById(R.id.error_layout);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.loading_heartratedata));
        previousButton = (ImageView) v.findViewById(R.id.arrow_previous);
        nextButton = (ImageView) v.findViewById(R.id.arrow_next);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown on every resume, and the grid is reloaded on a new thread each time.
        progressDialog.show();
        Thread thread = null;
        thread = new Thread(new HeartRateRefreshRunnable(this));
        thread.start();
    }
    public void loadHeartRateData() {
        Cursor dataCursor = databaseHelper.queryGraphData();
        Gson gson = new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting()
                .serializeNulls()
                .create();
        // initialize 2d-array of heart rate data: 30 days of 10-minute slots
        int[] dims = { 30, 24 * 6 };
        // Array.newInstance with both dimensions gives a rectangular 30 × 144 array.
        heartBeatGrid = (HeartBeatData[][]) Array.newInstance(HeartBeatData.class, dims);

        // populate heart rate data with empty object
        for (int i = 0; i < heartBeatGrid.length; i++) {
            // min and hr walk the slots in ten-minute steps: slot 6 rolls over to 1:00 and slot 7
            // is labeled "1:10", without zero-padding.
            int min = 0;
            int hr = 0;
            for (int t = 0; t < heartBeatGrid[i].length; t++) {
                if (min >= 60) {
                    min = 0;
                    hr++;
                }

                HeartBeatData heartBeatData = new HeartBeatData();
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DATE, -i);
                String date_ = formatCalendar(now);
                // formatCalendar output starts with a space, so a placeholder reads like " 5th Mar
                // 0:00 - 5th Mar 23:59".
                heartBeatData.setShow_date(date_ + " 0:00 -" + date_ + " 23:59");
                heartBeatData.setTime_slot(hr + ":" + min);
                // A zero reading marks an empty slot; GraphViewHeartBeatFragment counts zeros as a
                // gap.
                heartBeatData.setHeartBeat(0);
                heartBeatGrid[i][t] = heartBeatData;
                min += 10;
            }
        }

        String refDateString_;
        int refDate_ = 0;
        //check if there is data
        if (dataCursor != null && dataCursor.getCount() > 0) {
            // The first row's date is fixed as the reference; later rows with the same date reuse
            // its day index, and each row with any other date looks up its own index.
            dataCursor.moveToFirst();
            refDateString_ = dataCursor.getString(dataCursor.getColumnIndex("dateSave"));
            refDate_ = findDateIndex(refDateString_, refDate_);
            for (int t = 0; t < dataCursor.getCount(); t++) {
                HeartBeatData heartBeatData = new HeartBeatData();
                if (refDateString_.equalsIgnoreCase(dataCursor.getString(dataCursor.getColumnIndex("dateSave")))) {
                    heartBeatData.setShow_date(formatDateString(dataCursor.getString(dataCursor.getColumnIndex("dateSave"))));
                    // This time_slot is replaced a few lines below by the hour:minute form.
                    heartBeatData.setTime_slot("" + dataCursor.getInt(dataCursor.getColumnIndex("hourSave")));
                    heartBeatData.setHeartBeat(dataCursor.getInt(dataCursor.getColumnIndex("avgHourHeartBeat")));

                    int min = dataCursor.getInt(dataCursor.getColumnIndex("avgMin"));
                    int hr = dataCursor.getInt(dataCursor.getColumnIndex("hourSave"));
                    heartBeatData.setTime_slot(hr + ":" + min);
                    // The slot is hour × 6 + minute / 10: hour 13 and minute 25 give 78 + 2 = 80.
                    int totalHour = hr * 6;
                    int subHour = 0;

                    // A minute value of 60 or more moves to the first slot of the next hour: hour
                    // 23 and minute 65 give 138 + 1 = 139.
                    if (min / 10 >= 6) {
                        totalHour++;
                        min = 0;
                    } else {
                        min = min / 10;
                    }

                    subHour = min;
                    // Anything past slot 143, such as hour 24, is dropped rather than written
                    // outside the row.
                    if (totalHour + subHour < 144) {
                        heartBeatGrid[refDate_][totalHour + subHour] = heartBeatData;
                    }
                } else {
                    // If this date is outside the 30-day window, the previous row's index is kept,
                    // so the reading lands in that row.
                    refDate_ = findDateIndex(dataCursor.getString(dataCursor.getColumnIndex("dateSave")), refDate_);
                    heartBeatData.setShow_date(formatDateString(dataCursor.getString(dataCursor.getColumnIndex("dateSave"))));
                    heartBeatData.setHeartBeat(dataCursor.getInt(dataCursor.getColumnIndex("avgHourHeartBeat")));

                    int min = dataCursor.getInt(dataCursor.getColumnIndex("avgMin"));
                    int hr = dataCursor.getInt(dataCursor.getColumnIndex("hourSave"));
                    heartBeatData.setTime_slot(hr + ":" + min);
                    int totalHour = hr * 6;
                    int subHour = 0;

                    if (min / 10 >= 6) {
                        totalHour++;
                        min = 0;
                    } else {
                        min = min / 10;
                    }

                    subHour = min;
                    if (totalHour + subHour < 144) {
                        heartBeatGrid[refDate_][totalHour + subHour] = heartBeatData;
                    }
                }
                dataCursor.moveToNext();
            }
        }
        // The cursor is closed only after every row has been copied into the grid.
        if (dataCursor != null) {
            dataCursor.close();
        }

        // update heart rate UI for the first data
        activity.runOnUiThread(new HeartRateSetupRunnable(this));
        try {
            // The whole grid is logged as pretty-printed JSON, with field names in upper camel
            // case and null fields included.
            String output = gson.toJson(heartBeatGrid).toString();
            TagLogger.debug("insertHeartRateInfo", output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // returns how many days ago the given yyyy-MM-dd date was, within the last 30 days, else the fallback
    private int findDateIndex(String date_, int refDate_) {
        // The loop keeps the last match, but each date string appears only once in the window, so
        // any match is final. Dates are built zero-padded, so "2024-3-5" style input never
        // matches.
        for (int t = 0; t < 30; t++) {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, -t);
            String y = String.valueOf(now.get(Calendar.YEAR));
            String m = String.valueOf(now.get(Calendar.MONTH) + 1);
            String d = String.valueOf(now.get(Calendar.DATE));
            if (m.length() == 1) m = "0" + m;
            if (d.length() == 1) d = "0" + d;
            String dateString = y + "-" + m + "-" + d;
            if (dateString.equalsIgnoreCase(date_)) refDate_ = t;
        }
        return refDate_;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The visibility follows currentPage, which onPageSelected updates, so the arrows are set
        // for the page last selected.
        if (currentPage == 0) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentPage == 29) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (heartBeatGrid != null) {
            // Page p maps to grid row 29 − p, so page 29 is today. The label comes from slot 0: it
            // is the placeholder range unless a stored midnight reading replaced it, in which case
            // only the bare date shows.
            if (heartBeatGrid[(29 - position)][0] != null) {
                dateText.setText(heartBeatGrid[(29 - position)][0].getShow_date());
            }
        }
        currentPage = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_previous:
                // Visibility is set for the target page: going back from page 1 lands on page 0,
                // where previous is hidden.
                if (currentPage == 1) {
                    previousButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(currentPage - 1, true);
                break;
            case R.id.arrow_next:
                // Going forward from page 28 lands on page 29, the last page, where next is
                // hidden.
                if (currentPage == 28) {
                    nextButton.setVisibility(View.GONE);
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                }

                viewPager.setCurrentItem(currentPage + 1, true);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private String formatDateString(String date_) {
        String DATE_FORMAT_SRV = "yyyy-MM-dd";
        Date strDate = null;
        // On a parse failure c keeps the current time, so today's date is shown.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SRV);
        try {
            strDate = sdf.parse(date_);
            System.out.println(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        if (strDate != null) c.setTime(strDate);
        String dateNumberSuffix = getDaySuffix(c.get(Calendar.DAY_OF_MONTH));
        // The suffix is quoted inside the pattern, so the 3rd gives " 3rd Mar" with a leading
        // space.
        SimpleDateFormat c_ = new SimpleDateFormat(" d'" + dateNumberSuffix + "' MMM");
        return c_.format(c.getTime());
    }

    private String formatCalendar(Calendar c) {
        String dateNumberSuffix = getDaySuffix(c.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat c_ = new SimpleDateFormat(" d'" + dateNumberSuffix + "' MMM");
        return c_.format(c.getTime());
    }

    private String getDaySuffix(int n) {
        // 11, 12 and 13 are checked first because their last digits would otherwise give "st",
        // "nd" and "rd"; 21 gives "st" and 23 gives "rd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * The error layout comes from onCreateView; until then this returns null.
     */
    public static RelativeLayout getErrorLayout(HeartRateFragment heartRateFragment) {
        return heartRateFragment.errorLayout;
    }

    public static RelativeLayout getContentLayout(HeartRateFragment heartRateFragment) {
        return heartRateFragment.contentLayout;
    }

    /**
     * Returns null until loadHeartRateData has built the grid.
     */
    public static HeartBeatData[][] getHeartBeatGrid(HeartRateFragment heartRateFragment) {
        return heartRateFragment.heartBeatGrid;
    }

    public static ProgressDialog getProgressDialog(HeartRateFragment heartRateFragment) {
        return heartRateFragment.progressDialog;
    }

    /**
     * Returns the activity stored in onAttach.
     */
    public static Activity getHostActivity(HeartRateFragment heartRateFragment) {
        return heartRateFragment.activity;
    }

}
