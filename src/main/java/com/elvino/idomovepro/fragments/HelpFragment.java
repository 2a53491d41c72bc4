/*
 * Shows the app's instruction page in a WebView, sets the host activity's title and logs the
 * subscription plan id found for the stored user. onAttach must run before onCreateView, because
 * onCreateView gets the activity, its preferences and the DatabaseHelper instance through the
 * field that onAttach sets.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.TagLogger;

public class HelpFragment extends Fragment {
	WebView webView;
	RelativeLayout layoutTop, layoutBottom;
	ImageView logoImage;
	private InterstitialAd interstitialAd;
	String label;
	private DatabaseHelper databaseHelper;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help_fragment, container,
				false);
		// Uses the activity stored by onAttach, which the fragment lifecycle calls before
		// onCreateView.
		activity.setTitle(R.string.title_instructions);
		initWebView(rootView);
		setupLayout();
		layoutTop = (RelativeLayout) rootView.findViewById(R.id.layout_top);
		logoImage = (ImageView) rootView.findViewById(R.id.img_logo);
		layoutBottom = (RelativeLayout) rootView
				.findViewById(R.id.layout_bottom);

	    databaseHelper = DatabaseHelper.getInstance(activity);
		SharedPreferences prefs = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Looks up the plan id for the id kept under "userId" in the private "userId" preferences
		// file. If no id is stored, null is passed on, and the result is only logged.
		String AccountType = databaseHelper.getSubscriptionPlanId(prefs.getString("userId",
				null));
		TagLogger.info("--------------------------account type-----------------",
				"------------------ "+AccountType+"  -----------------------");

		return rootView;
	}

	private void setupLayout() {

	}

	private void initWebView(View rootView) {
		webView = (WebView) rootView.findViewById(R.id.webView);
		// JavaScript is enabled for the instruction page, and the plain WebViewClient keeps link
		// navigation inside this WebView instead of handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The page address comes from the instruction_url string resource.
		webView.loadUrl(getResources().getString(R.string.instruction_url));
	}

	/**
	 * Shows the interstitial only after it has finished loading; while the field is null nothing
	 * happens.
	 */
	public void showAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
