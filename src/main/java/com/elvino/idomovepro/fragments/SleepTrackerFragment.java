/*
 * Builds the sleep screen as a FragmentTabHost created in code. A settings tab hosts
 * SleepTimeFragment and a second tab hosts SleepActivityFragment, both as child fragments. It also
 * sets the activity title and logs the subscription plan id for the saved user. It opens the
 * second tab only when a non-zero sleep duration is saved, so a user without settings lands on the
 * settings tab.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.TagLogger;

public class SleepTrackerFragment extends Fragment {
    private FragmentTabHost tabHost;
    private Activity activity;
    private SharedPreferences prefs;
    RelativeLayout leftLayout, rightLayout;
    ImageView centerIcon;
    private DatabaseHelper databaseHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabHost = new FragmentTabHost(activity);
        // Using the child fragment manager makes the tab fragments belong to this fragment.
        tabHost.setup(activity, getChildFragmentManager(), R.layout.fragment_sleeptracker_tabhost);

        prefs = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);
        activity.setTitle(R.string.title_fragment_pro_sleep);


        // bind views of tab icons
        leftLayout = (RelativeLayout) tabHost.findViewById(R.id.rl_Left);
        centerIcon = (ImageView) tabHost.findViewById(R.id.IvCenter);
        rightLayout = (RelativeLayout) tabHost.findViewById(R.id.rl_Right);


        String sleepDuration = prefs.getString("sleep_duration", "0");


        //------------------tab 0---------------------
        Bundle arg2 = new Bundle();
        arg2.putInt("Arg for Frag1", 1);
        // Tab 0 is added first, so it stays current unless the duration check below switches tabs.
        tabHost.addTab(
                tabHost.newTabSpec(getResources().getString(R.string.settings)).setIndicator(getResources().getString(R.string.settings)),
                SleepTimeFragment.class, arg2);


        //-----------------------tab 1---------------------

        Bundle arg3 = new Bundle();
        arg3.putInt("Arg for Frag2", 2);
        tabHost.addTab(
                tabHost.newTabSpec(getResources().getString(R.string.sleep_click_label)).setIndicator(getResources().getString(R.string.sleep_click_label)),
                SleepActivityFragment.class, arg3);

        databaseHelper = DatabaseHelper.getInstance(activity);
        SharedPreferences prefs = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);

        // Looks up the plan for the saved userId, passing null when no userId is stored.
        TagLogger.info("--------------------------account type-----------------", "------------------ " + databaseHelper.getSubscriptionPlanId(prefs.getString("userId", null)) + "  -----------------------");


        // Same "0" check as SleepActivityFragment: a saved duration means settings exist, so the
        // history tab is opened.
        if (!prefs.getString("sleep_duration", "0").equalsIgnoreCase("0")) {

            tabHost.setCurrentTab(1);
        }
        return tabHost;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }
}
