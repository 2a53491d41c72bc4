/*
 * Shows an about page in a WebView with JavaScript enabled, loading the URL from the url_about
 * string resource. It also sets the host activity's title and adds one to the shared mode counter
 * in AppUtils each time the view is created.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;

import unnamed.AppUtils;

public class AboutIDoMoveFragment extends Fragment {

    private InterstitialAd interstitialAd;
    private Activity activity;
    WebView webView;

    String placeholderText;

    /**
     * Uses the activity field stored in onAttach, which Android calls before onCreateView, so the
     * title can be set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        activity.setTitle(getResources().getString(R.string.about_idm));
        initWebView(view);
        placeholder();
        // Adds one to the AppUtils mode counter on every view creation, so going back to this
        // screen adds one again.
        AppUtils.setMode(AppUtils.getMode() + 1);
        return view;
    }

    private void placeholder() {
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.about_web);
        webView = (WebView) view.findViewById(R.id.about_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // opening an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getResources().getString(R.string.url_about));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Keeps the host Activity so later lifecycle methods can call setTitle on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
