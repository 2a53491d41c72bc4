/*
 * Builds a two-tab host, with the user's groups first and group requests second, and returns the
 * tab host itself as the fragment's view. Each tab fragment gets its own argument bundle. The
 * "isGroupRequest" preference flag, when set, selects the requests tab and is cleared right after.
 * onAttach must run before onCreateView, which needs the stored activity for the preferences, the
 * tab host and the title.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;

public class MyGroupTabHostFragment extends Fragment implements TabHost.OnTabChangeListener {
    /**
     * Static, so it is shared by all instances and reassigned on every onCreateView.
     */
    private static SharedPreferences prefs;
    private FragmentTabHost tabHost;
    private InterstitialAd interstitialAd;
    String selectedTab;
    RelativeLayout headerLayout, contentLayout;
    ImageView headerImage;
    private Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prefs = activity.getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        tabHost = new FragmentTabHost(activity);
        // Uses the child fragment manager, so both tab fragments live inside this fragment.
        tabHost.setup(activity, getChildFragmentManager(), 2130903121);
        // The inflated layout serves only the header and content lookups below. The tab host is
        // what gets returned.
        final View view = inflater.inflate(2130903121, container, false);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        headerImage = (ImageView) view.findViewById(R.id.headerImage);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        activity.setTitle(getResources().getString(2131099965));


        //My Groups Fragment
        Bundle bundleMyGroup = new Bundle();
        bundleMyGroup.putInt("Arg for Frag1", 1); // Arg to bundle
        // The same localized string is both the tab tag and its label, so onTabChanged reports
        // that string.
        tabHost.addTab(
                tabHost.newTabSpec
                        (getResources().getString(2131099966)).setIndicator
                        (getResources().getString(2131099966)),
                MyGroupsFragment.class, bundleMyGroup);

        //My Groups Requests
        Bundle bundleMyGroupRequest = new Bundle();
        bundleMyGroupRequest.putInt("Arg for Frag2", 2); // Arg to bundle
        tabHost.addTab(tabHost.newTabSpec
                        (getResources().getString(2131100018)).setIndicator
                        (getResources().getString(2131100018)),
                RequestMyGroupsFragment.class, bundleMyGroupRequest);

        tabHost.setOnTabChangedListener(this);


        // open the requests tab once when a group request is pending
        boolean isFragmentOpen = prefs.getBoolean("isGroupRequest", false);
        if (prefs.getBoolean("isGroupRequest", false)) {
            // Index 1 is the requests tab, the second one added. Clearing the flag with apply
            // means the tab is forced only once.
            tabHost.setCurrentTab(1);
            prefs.edit().putBoolean("isGroupRequest", false).apply();
        }


        return tabHost;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }


    @Override
    public void onTabChanged(String tab) {
        // Stores the tag of the newly selected tab, which is its localized title.
        selectedTab = tab;

    }


}
