/*
 * Builds a two-tab host, with active challenges first and challenge requests second, and returns
 * the tab host itself as the fragment's view. Each tab fragment gets its own argument bundle. A
 * one-shot "isPostChallenge" preference flag selects the requests tab and is cleared at once.
 * onAttach must run first, because onCreateView uses the stored activity for the preferences, the
 * tab host and the title.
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
import android.widget.TabHost;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.fragments.ActiveChallengesFragments;
import com.elvino.idomovepro.challenge.fragments.RequestChallengeFragments;

public class MyChallengesFragment extends Fragment implements TabHost.OnTabChangeListener {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = activity.getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        tabHost = new FragmentTabHost(activity);
        // Set up with the child fragment manager, so the tab fragments are nested inside this
        // fragment.
        tabHost.setup(activity, getChildFragmentManager(), 2130903121);
        // The inflated layout is used only to look up the header and content views. The tab host,
        // not this view, is what gets returned.
        final View view = inflater.inflate(2130903121, container, false);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        headerImage = (ImageView) view.findViewById(R.id.headerImage);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        activity.setTitle(getResources().getString(2131099965));


        Bundle bundleMyGroup = new Bundle();
        bundleMyGroup.putInt("Arg for Frag1", 1); // Arg to bundle
        // The tab tag and the indicator text are the same localized string, so onTabChanged
        // receives that string.
        tabHost.addTab(
                tabHost.newTabSpec
                        (getResources().getString(2131099743)).setIndicator
                        (getResources().getString(2131099743)),
                ActiveChallengesFragments.class, bundleMyGroup);

        Bundle bundleMyGroupRequest = new Bundle();
        bundleMyGroupRequest.putInt("Arg for Frag2", 2); // Arg to bundle
        tabHost.addTab(tabHost.newTabSpec
                        (getResources().getString(2131100018)).setIndicator
                        (getResources().getString(2131100018)),
                RequestChallengeFragments.class, bundleMyGroupRequest);

        tabHost.setOnTabChangedListener(this);


        // open the requests tab once after a challenge was posted
        boolean isFragmentOpen = prefs.getBoolean("isPostChallenge", false);
        // Index 1 is the second tab added, the requests tab. The flag is cleared right away, so
        // later openings start on the first tab.
        if (prefs.getBoolean("isPostChallenge", false)) {
            tabHost.setCurrentTab(1);
            prefs.edit().putBoolean("isPostChallenge", false).apply();
        }


        return tabHost;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onTabChanged(String tab) {
        // Records the tag of the selected tab, which is the localized title given to newTabSpec.
        selectedTab = tab;

    }

    /**
     * Does nothing unless an ad has been assigned and has finished loading.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


}
