/*
 * Shows a screen offering to buy a tracker: the buy button opens the shopping link from a string
 * resource with an ACTION_VIEW intent, and the close button finishes the activity. A Flurry
 * session runs from onStart to onStop.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;

import unnamed.AppUtils;

public class BuyTrackerActivity extends Activity implements View.OnClickListener {
    private TextView textView;
    private Button buyButton,closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_tracker);
        setTitle(getResources().getString(R.string.title_buy_tracker));
        initViews();
        // Adds one to the AppUtils mode value on each creation, as ActivityUnregisterMover does.
        AppUtils.setMode(AppUtils.getMode() + 1);

        // Listeners must be set after initViews, since both buttons come from findViewById there.
        onClickListners();
    }

    /**
     * Add click listeners on all views
     */
    private void onClickListners() {
        buyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Initialize all views
     */
    private void initViews() {
        textView = (TextView) findViewById(R.id.textView);

        buyButton = (Button) findViewById(R.id.buyButton);
        closeButton = (Button) findViewById(R.id.closeButton);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buyButton:
                // The link comes from a string resource, so the store page can change without a
                // code change; the intent opens in whatever app handles that URI.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.shopping_link)));
                startActivity(goToMarket);
                break;
            case R.id.closeButton:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getResources().getString(R.string.FLURRY_KEY));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
