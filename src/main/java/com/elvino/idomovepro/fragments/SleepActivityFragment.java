/*
 * Shows sleep history as a swipeable pager with a date label and prev/next arrows that follow the
 * current page. onResume asks SleepTrackerModel for data using the saved sleep settings and passes
 * this fragment as the RestCallback. onUpdate shows a progress dialog. The loaded model arrives in
 * onFailure, which builds the adapter and jumps to page 13. Page indexes run opposite to the data
 * rows, and onAttach stores the activity before onCreateView, as the fragment lifecycle ensures.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.alarms.SleepTrackerData;
import com.elvino.idomovepro.alarms.SleepTrackerModel;
import com.elvino.idomovepro.database.DatabaseHelper;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.RestCallback;
import unnamed.SleepPagerAdapter;

public class SleepActivityFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RestCallback {

    ViewPager viewPager;
    TextView dateText;
    ImageView prevArrow, nextArrow;
    SleepPagerAdapter sleepPagerAdapter;
    /**
     * Index of the selected pager page, updated in onPageSelected; the arrow logic treats 0 and 13
     * as the two ends.
     */
    int currentPage = 0;
    private DatabaseHelper databaseHelper;
    private SleepTrackerModel sleepModel;

    private SleepTrackerData[][] sleepData;
    private Activity activity;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sleeptracker, container, false);

        databaseHelper = DatabaseHelper.getInstance(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loaderMsg));
        progressDialog.setCancelable(false);

        AppUtils.setMode(AppUtils.getMode() + 1);
        prefs = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        dateText = (TextView) view.findViewById(R.id.date);
        prevArrow = (ImageView) view.findViewById(R.id.prev);
        nextArrow = (ImageView) view.findViewById(R.id.next);

        prevArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);


        return view;
    }

    @Override
    public void onResume() {

        // A "0" value, which is also the default when the key is missing, means there is no usable
        // duration, so nothing is requested and the user is asked to set a sleep time.
        // SleepTimeFragment also saves "0" when the start and end hours are equal.
        if (prefs.getString("sleep_duration", "0").equalsIgnoreCase("0")) {

            Toast.makeText(activity, getResources().getString(R.string.defaultSleepTimeMsg), Toast.LENGTH_LONG).show();
        } else {

            // Results come back through this fragment's onUpdate, onSuccess and onFailure.
            SleepTrackerModel.getSleepTrackerData(activity, this, AppUtils.todayDate(), prefs.getString("sleep_duration", "0"), prefs.getString("sleep_start_time", "0"));
        }

        super.onResume();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        // During a swipe, currentPage has not yet been updated by onPageSelected; it decides which
        // arrow to hide at the 0 and 13 ends.
        if (currentPage == 0) {

            prevArrow.setVisibility(View.GONE);
            nextArrow.setVisibility(View.VISIBLE);

        } else if (currentPage == 13) {

            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.VISIBLE);
        } else {

            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int arg0) {

        if (sleepModel.getData() != null) {

            // Rows are mirrored against pages: page 13 shows row 0 (the date set first in
            // onFailure), page 10 shows row 3, and page 0 shows row 13.
            dateText.setText(sleepModel.getData()[13 - arg0][0].getShow_date());
        }
        currentPage = arg0;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev:
                // Moving back from page 1 lands on page 0, so the prev arrow is hidden before the
                // scroll starts.
                if (currentPage == 1) {

                    prevArrow.setVisibility(View.GONE);
                    nextArrow.setVisibility(View.VISIBLE);
                } else {

                    prevArrow.setVisibility(View.VISIBLE);
                    nextArrow.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(currentPage - 1, true);
                break;

            case R.id.next:

                // Moving forward from page 12 lands on page 13, the last page, so the next arrow
                // is hidden.
                if (currentPage == 12) {

                    nextArrow.setVisibility(View.GONE);
                    prevArrow.setVisibility(View.VISIBLE);
                } else {
                    nextArrow.setVisibility(View.VISIBLE);
                    prevArrow.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(currentPage + 1, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {

        // Only closes the progress dialog; the pager itself is built in onFailure.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Bundle bundle) {
        // The model is read from the "object" extra; any other type skips everything below,
        // including the dialog dismiss.
        Serializable serializable = bundle.getSerializable("object");

        if (serializable instanceof SleepTrackerModel) {

            sleepModel = (SleepTrackerModel) serializable;

            // When getR() is "2", ignoring case, the text from getM() is shown in a confirm
            // dialog.
            if (sleepModel.getR().equalsIgnoreCase("2")) {
                AppUtils.showConfirmDialog(activity, getResources().getString(R.string.app_name), sleepModel.getM(), true);
            }

            // When getR() is "1", the data is shown, with the label starting at row 0 to match
            // page 13, which is selected below.
            if (sleepModel.getR().equalsIgnoreCase("1")) {

                dateText.setText(sleepModel.getData()[0][0].getShow_date());

                // The adapter gets the data rows and the last row index; its pages are child
                // fragments of this fragment.
                sleepPagerAdapter = new SleepPagerAdapter(getChildFragmentManager(), sleepModel.getData(), sleepModel.getData().length - 1);
                sleepPagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(sleepPagerAdapter);
                // With state saving off, the pager does not restore an old position over the one
                // set here.
                viewPager.setSaveEnabled(false);
                // The listener is attached only after sleepModel is set, because onPageSelected
                // reads it.
                viewPager.setOnPageChangeListener(SleepActivityFragment.this);
                // Opens on page 13, which maps to row 0; the next arrow is hidden because 13 is
                // the last page.
                viewPager.setCurrentItem(13, true);
                nextArrow.setVisibility(View.GONE);
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }

    @Override
    public void onUpdate(Bundle bundle) {
        // Skips showing the dialog while the activity is finishing.
        if (null != progressDialog && !activity.isFinishing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView and the callbacks, which build dialogs, toasts and preferences
        // from it.
        this.activity = activity;

    }
}
