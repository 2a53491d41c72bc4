/*
 * Lets the user pick a sleep start and end time from two spinners filled from the endTime string
 * array. It saves both, plus a whole-hour duration derived from them, to the "userId" preferences
 * file that SleepActivityFragment and SleepTrackerFragment read. onResume reselects the saved
 * values each time the fragment resumes.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvino.idomovepro.R;

import java.util.Arrays;

import unnamed.AppUtils;

public class SleepTimeFragment extends Fragment implements View.OnClickListener {


    Button saveButton;
    Spinner startSpinner, endSpinner;
    String[] timeOptions;
    private Activity activity;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_settings, container, false);

        prefs = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);
        timeOptions = getResources().getStringArray(R.array.endTime);
        bindViews(view);
        AppUtils.setMode(AppUtils.getMode() + 1);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        restoreSelection();
    }

    private void restoreSelection() {

        // Finds spinner positions by matching the saved strings against timeOptions; indexOf gives
        // -1 when a saved value is not in the array.
        int position1 = Arrays.asList(timeOptions).indexOf(prefs.getString("sleep_start_time", "00:00"));
        int position2 = Arrays.asList(timeOptions).indexOf(prefs.getString("sleep_end_time", "00:00"));

        startSpinner.setSelection(position1);
        endSpinner.setSelection(position2);

    }

    private void bindViews(View view) {
        saveButton = (Button) view.findViewById(R.id.btnSave);
        startSpinner = (Spinner) view.findViewById(R.id.startTime);
        endSpinner = (Spinner) view.findViewById(R.id.endTime);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSave:

                String startTime = startSpinner.getSelectedItem().toString();
                String endTime = endSpinner.getSelectedItem().toString();

                // Only the hour part before the colon is used, so minutes never change the
                // duration.
                String[] startSplit = startTime.split("\\:");
                String[] endSplit = endTime.split("\\:");

                // hours between start and end, wrapping past midnight
                int duration = 0;
                // A start hour later than the end hour means sleep crosses midnight: start 22, end
                // 6 gives 23 - 22 + 7 = 8. Otherwise it is a plain difference: start 1, end 7
                // gives 6, and equal hours give 0.
                if (Integer.parseInt(startSplit[0]) > Integer.parseInt(endSplit[0])) {
                    duration = 23 - Integer.parseInt(startSplit[0]) + (Integer.parseInt(endSplit[0]) + 1);
                } else {
                    duration = Integer.parseInt(endSplit[0]) - Integer.parseInt(startSplit[0]);
                }

                prefs.edit().putString("sleep_end_time", endSpinner.getSelectedItem().toString()).apply();
                prefs.edit().putString("sleep_start_time", startSpinner.getSelectedItem().toString()).apply();
                // Stored as a string because the readers call getString. A value of "0" makes both
                // tracker fragments treat the settings as unset.
                prefs.edit().putString("sleep_duration", String.valueOf(duration)).apply();
                Toast.makeText(activity, getResources().getString(R.string.settings_saved_msg), Toast.LENGTH_LONG).show();
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }
}
