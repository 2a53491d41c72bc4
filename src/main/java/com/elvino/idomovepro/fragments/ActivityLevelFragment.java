/*
 * Shows the activity-level dashboard. Its layout is picked by screen density, and it holds a
 * SeekArc and a tappable frame. A tap on the frame, the end of a drag on the arc, or an arc change
 * not made by the user each open ProgressOverviewActivity with "historyValue" set to 30. When the
 * view is created, it also adds one to the AppUtils mode counter, sets the title and starts
 * loading an interstitial ad. ActivityLevelAdListener receives this fragment and can call showAd
 * on it.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.ProgressOverviewActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customview.SeekArc;

import unnamed.ActivityLevelAdListener;
import unnamed.AppUtils;
import unnamed.SeekArcChangeListener;
import unnamed.SettingsStore;

public class ActivityLevelFragment extends Fragment implements View.OnClickListener,
		SeekArcChangeListener {

	LinearLayout linearLayout;

	ProgressBar progressBar;

	boolean initialized = false;

	DisplayMetrics displayMetrics;

	int valueH, valueE, valueG, valueF;

	// interstitial ad
	private InterstitialAd interstitialAd;

	private Activity activity;

	private TextView textView;

	private SeekArc seekArc;

	private FrameLayout frameLayout;

	/**
	 * The activity field used here is set in onAttach, which runs before onCreateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstaceState) {
		View rootView = inflater.inflate(getLayoutId(), container, false);
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		frameLayout = (FrameLayout) rootView.findViewById(R.id.dashboard_frame);

		// The whole dashboard frame is clickable, and onClick routes its id to
		// ProgressOverviewActivity.
		frameLayout.setOnClickListener(this);

		AppUtils.setMode(AppUtils.getMode() + 1);
		// set Title Activity Level
		activity.setTitle(getResources().getString(R.string.activity_level));
		initViews(rootView);

		interstitialAd = new InterstitialAd(activity);
		// The ad unit id comes from SettingsStore.getAuthToken(); a new InterstitialAd is built
		// and loaded on every view creation.
		interstitialAd.setAdUnitId(SettingsStore.getAuthToken());

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);

		// Set the AdListener.
		interstitialAd.setAdListener(new ActivityLevelAdListener(this));

		return rootView;
	}

	private void initViews(View rootView) {
		displayMetrics = new DisplayMetrics();
		linearLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		seekArc = (SeekArc) rootView.findViewById(R.id.seekArc);
		// Registers this fragment for arc events, so onProgressChanged and onStopTrackingTouch
		// below are called.
		seekArc.setOnSeekArcChangeListener(this);

	}

	@Override
	public void onProgressChanged(SeekArc seekArc, int progress,
			boolean fromUser) {
		// A change made by the user opens ProgressOverviewActivity once, when the touch ends.
		if (fromUser) {
			return;
		}
		// Only changes with fromUser false reach this point, and each such change starts its own
		// ProgressOverviewActivity.
		Intent i = new Intent(activity, ProgressOverviewActivity.class);
		i.putExtra("historyValue", 30);
		startActivity(i);
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {
		// Runs once at the end of each drag, opening ProgressOverviewActivity with historyValue
		// 30.
		Intent i = new Intent(activity, ProgressOverviewActivity.class);
		i.putExtra("historyValue", 30);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Only dashboard_frame is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.dashboard_frame:
			Intent i = new Intent(activity, ProgressOverviewActivity.class);
			i.putExtra("historyValue", 30);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Matches densityDpi exactly against three constants. For example, 320 (XHIGH), 480 (XXHIGH)
	 * or 640 (XXXHIGH) give activity_level_finer, while 240 (HIGH) or in-between values such as
	 * 400 or 560 fall to the default activity_level.
	 */
	private int getLayoutId() {
		int layoutId = R.layout.activity_level;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			layoutId = R.layout.activity_level_finer;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			layoutId = R.layout.activity_level_finer;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			layoutId = R.layout.activity_level_finer;
			break;
		default:
			break;
		}
		return layoutId;
	}

	@Override
	public void onResume() {
		super.onResume();

		
	}

	/**
	 * Shows the interstitial only once it has finished loading; otherwise nothing happens.
	 */
	public void showAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Keeps the host Activity for building intents, reading metrics and creating the ad.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
