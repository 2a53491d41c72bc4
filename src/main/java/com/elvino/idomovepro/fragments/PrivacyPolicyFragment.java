/*
 * Displays the privacy policy page in a WebView with JavaScript enabled, loading the URL from a
 * string resource. Navigation goes through a MailtoWebViewClient built with this fragment, which
 * can call the static createEmailIntent to turn an email request into a send intent. Each time the
 * view is created, the mode counter held by AppUtils is raised.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;

import unnamed.MailtoWebViewClient;
import unnamed.AppUtils;

public class PrivacyPolicyFragment extends Fragment
{
	WebView webView;
	private InterstitialAd interstitial;
	private Activity activity;

	String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_terms, container, false);
		activity.setTitle(getResources().getString(R.string.privacy));
		setupWebView(view);
		initPlaceholder();
		// Incremented on every onCreateView, not only the first one.
		AppUtils.setMode(AppUtils.getMode()+1);

		return view;
	}


	private void initPlaceholder() {
	}



	private void setupWebView(View view) {
		webView = (WebView) view.findViewById(R.id.webV);
		webView = (WebView) view.findViewById(R.id.webV);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MailtoWebViewClient(this));
		webView.loadUrl(getResources().getString(R.string.privacy_policy_url));
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	public void showInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	// Static accessor for MailtoWebViewClient.
	public static Intent createEmailIntent(PrivacyPolicyFragment fragment, Context context, String to, String subject, String body, String cc) {
		return fragment.buildEmailIntent(context, to, subject, body, cc);
	}

	private Intent buildEmailIntent(Context context, String to, String subject, String body, String cc) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array, which here holds the single recipient.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The CC extra is added only when cc is non-null.
		if (cc != null)
			emailIntent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");

		return emailIntent;
	}
}
