/*
 * Builds a tab host in code as the whole view of this fragment, with a personal tab showing
 * FragmentPersonal and a buddy tab showing FragmentChooseBuddy. The tabs use the child fragment
 * manager, so their fragments are nested inside this one. loadInterstitial can create an
 * interstitial ad, which showInterstitial displays later.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;

import unnamed.InterstitialShowListener;

public class SettingFragment extends Fragment {
	RelativeLayout progressLayout;
	RelativeLayout textLayout;
	ImageView progressCircle;
	private FragmentTabHost tabHost;

	private InterstitialAd interstitial;
	private Activity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Relies on activity from onAttach, which runs before onCreateView.
		tabHost = new FragmentTabHost(activity);
		tabHost.setup(activity, getChildFragmentManager(),
				R.layout.fragment_setting);



        // Looked up inside the tab host, so these stay null if its views lack these ids.
        progressLayout=(RelativeLayout)tabHost.findViewById(R.id.layout_progressbar);
        progressCircle = (ImageView) tabHost.findViewById(R.id.mProgressCircle);
        textLayout = (RelativeLayout) tabHost.findViewById(R.id.layout_textview);

		Bundle arg1 = new Bundle();
		// Each tab gets its own bundle: "Arg for Frag1" holds 1 here, and "Arg for Frag2" holds 2
		// for the buddy tab.
		arg1.putInt("Arg for Frag1", 1);

		tabHost.addTab(
				tabHost.newTabSpec("personal").setIndicator(
						getResources().getString(R.string.personal)),
				FragmentPersonal.class, arg1);
		Bundle arg2 = new Bundle();
		arg2.putInt("Arg for Frag2", 2);
		tabHost.addTab(tabHost.newTabSpec("mybuddy").setIndicator(
				getResources().getString(R.string.buddy)),
				FragmentChooseBuddy.class, arg2);


		return tabHost;
	}

	private void loadInterstitial() {
		interstitial = new InterstitialAd(activity);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The listener is built with this fragment and attached after loadAd has been called.
		interstitial.setAdListener(new InterstitialShowListener(this));

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	this.activity=activity;
}



    /**
     * Shows the ad only once it has loaded. If loadInterstitial has not run, interstitial is null
     * and nothing is shown.
     */
    public void showInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
