/*
 * Shows a menu of mover actions built from a string array and opens the screen for the chosen
 * action. The item click listener is given this activity and can call the public openUnregister or
 * openMoverSection. When the mover-section screen returns RESULT_OK, this screen finishes too, so
 * a successful registration closes both screens. The action-bar home button also finishes the
 * screen.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;

import java.util.List;

import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.MoverActionItemClickListener;
import unnamed.MoverAdapter;
import unnamed.RequestCallback;
import unnamed.RestCallback;

public class ActivityAdvanceSettingSelectMoverAction extends Activity implements
		View.OnClickListener, RestCallback, RequestCallback {
	ListView moverList;
	private MoverAdapter actionAdapter;
	String[] actionLabels;
	SharedPreferences userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.type_advanceSettings));
		setContentView(R.layout.activity_advance_mover_action);
		// getActionBar returns null when the theme has no action bar, and these calls would then
		// throw.
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		onClickListners();
		setupAdapter();
		startAnalyticsSdk();
	}

	private void setupAdapter() {
		// The labels come from R.array.array_mover_action, and their order decides which position
		// the click listener receives.
		actionAdapter = new MoverAdapter(this, getResources()
				.getStringArray(R.array.array_mover_action));
		moverList.setAdapter(actionAdapter);
	}

	private void initViews() {
		userPrefs = getSharedPreferences("userId", 0);
		moverList = (ListView) findViewById(R.id.lv_moverAction);
	}

	private void onClickListners() {
		moverList
				.setOnItemClickListener(new MoverActionItemClickListener(this));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(Bundle params) {
	}

	@Override
	public void onFailure(Bundle params) {
	}

	@Override
	public void onUpdate(Bundle params) {
	}

	@Override
	public void onDevicesFound(List<BluetoothDevice> leDeviceListAdapter) {
	}

	public void openUnregister() {
		startActivity(new Intent(this, ActivityUnregisterMover.class));
	}

	public void openMoverSection() {
		// The request code 324234444 must match the check in onActivityResult; a plain
		// startActivity would never report the result back.
		startActivityForResult(new Intent(this,
				ActivityAdvanceSettingMoverSection.class),
				324234444);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave this screen open so the user can pick another action.
		if (requestCode == 324234444
				&& resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onError(String errorMsg) {

	}

	@Override
	public void onServiceDiscovered(String service) {

	}

	private void startTrackingSdk() {
		Analytics.init(this, "YOUR_APP_ID");

	}

	private void startAnalyticsSdk() {
		CrashReporter.init(this, "YOUR_APP_ID");

	}

	@Override
	protected void onResume() {
		super.onResume();
		startTrackingSdk();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.analytics_flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDeviceScanned(String errorMsg, String sport, String activity) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button closes the screen, but true is returned for every item, so no item
		// reaches the default menu handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
