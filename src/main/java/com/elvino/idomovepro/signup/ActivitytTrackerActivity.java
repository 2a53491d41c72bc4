/*
 * Sign-up step where the user picks a tracker type from a radio group. Index 0 opens
 * ActivitySelectMoverSignUp for a result, index 1 registers this phone using its Android ID, and
 * index 2 opens a beta release URL. Server replies arrive through RestCallback, and onFailure
 * chains calls by reply type. A register reply with r "1" sends requestForUpdateInfo, the next r
 * "1" loads personal information, and a personal-info reply with r "1" saves the profile, marks
 * the app registered and restarts at LandingActivity. isRegistering tells the first
 * CommonResponseModel reply apart from the second.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;

import java.io.Serializable;

import unnamed.ActivityTrackerCheck;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.RestCallback;
import unnamed.SettingsStore;

public class ActivitytTrackerActivity extends Activity implements View.OnClickListener, RestCallback{

	private String deviceId = "", registerType = "";
	SharedPreferences prefs;
	/**
	 * Set true in registerMover and cleared after the first CommonResponseModel reply with r "1".
	 * It decides whether that reply leads to update-info or to loading personal information.
	 */
	boolean isRegistering = false;
	private ProgressDialog progress;
	private TextView infoText;
	DatabaseHelper database;
	Button nextButton;
	private RadioGroup deviceRadioGroup;
	int retryCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_activity_activity_tracker));
		setContentView(R.layout.activity_activity_tracker);
		database = DatabaseHelper.getInstance(this);
		// Removes every stored device each time this screen is created, before any registration.
		prepareDatabase();
		initViews();
		onClickListners();
		initTracking();
	}
	
	
	
	
	private void prepareDatabase() {
		database.clearDevices();
	}




	private void initViews(){
		nextButton 			= 	(Button)findViewById(R.id.next);
		deviceRadioGroup 	=	(RadioGroup)findViewById(R.id.device_radio_group);
		progress            =   new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.progress_loading));
        progress.setCancelable(false);
		infoText = (TextView)findViewById(R.id.iinfo_device);
	}
	
	private void onClickListners(){
		nextButton.setOnClickListener(this);
		infoText.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Offline taps only show a toast; neither button does anything else.
		if (AppUtils.isNetworkAvailable(this)) {
			switch (v.getId()) {

			case R.id.next:
				// The index is the checked button's position among the group's children, not its
				// view id.
				int selectedDeviceIndex = getSelectedDeviceIndex();
				if (selectedDeviceIndex == 0) {
					SettingsStore.setBetaEnabled(false);
					// Request code 343434 is matched in onActivityResult, which closes this screen
					// when the mover screen returns RESULT_OK.
					startActivityForResult(new Intent(
							this,
							ActivitySelectMoverSignUp.class),
							343434);
				} else if (selectedDeviceIndex == 1) {
					SettingsStore.setBetaEnabled(false);
					registerMover();
				} else if (selectedDeviceIndex == 2) {
					// The beta choice opens a browser only; it does not change the beta flag or
					// register anything.
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
							.parse(getResources().getString(
									R.string.url_tracker_beta_release))));
				}
				break;
	
			case R.id.iinfo_device:
				AppUtils.showConfirmDialog(this,getResources().getString(R.string.tracker_registration_info), getResources().getString(R.string.tracker_registration_message),false);
				break;
	
			default:
				break;
			}
		}else {
			Toast.makeText(this, getResources().getString(R.string.alert_network_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private void registerMover(){
		// prefs is assigned only here. onFailure and saveProfile read it, so they depend on
		// registerMover having run first.
		prefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
		deviceId = getAndroidId();
		// With registerType fixed at "3", the else branch runs and passes the Android ID both as
		// the device id and as the address argument. The "2" branch would format the id as a MAC
		// address instead.
		registerType = "3";
		isRegistering = true;
		if (registerType
				.equalsIgnoreCase("2")) {
			
			String btaddress=AppUtils.formatMacAddress(deviceId);
			CommonResponseModel.requestForRegisterMover(
					this, this, "2",
					deviceId, prefs.getString("userId",
							null), btaddress);
		} else {
			CommonResponseModel.requestForRegisterMover(
					this, this, "3",
					deviceId, prefs.getString("userId",
							null), deviceId);
		}
	}
	
	
	private String getAndroidId(){
		return Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode==343434 && resultCode == RESULT_OK){
	    	finish();
	    }
	}

	
	
	/**
	 * If no button is checked, getCheckedRadioButtonId gives -1, findViewById(-1) gives null and
	 * indexOfChild(null) gives -1. In that case onClick matches none of its branches.
	 */
	private int getSelectedDeviceIndex() {
		int selectedId = deviceRadioGroup.getCheckedRadioButtonId();
		View radioButton = deviceRadioGroup.findViewById(selectedId);
		return deviceRadioGroup.indexOfChild(radioButton);
	}

	
	@Override
	public void onSuccess(Bundle values) {
		// Only dismisses the dialog and shows a toast; the next step of the flow is driven from
		// onFailure.
		if (progress.isShowing())
			progress.dismiss();
		Toast.makeText(this, getResources().getString(R.string.alert_success),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Bundle values) {
		CommonResponseModel commonResponseModel = new CommonResponseModel();
		GetPersonalInformationModel personalInformationModel =new GetPersonalInformationModel();
		// The decoded reply is read from the "object" key and handled by its runtime type.
		Serializable object=values.getSerializable("object");
		if (object instanceof CommonResponseModel) {
			commonResponseModel = (CommonResponseModel) object;
			// For r "2", the dialog is shown, and because "2" is not "1" the else branch below
			// also dismisses progress and toasts the same message.
			if (commonResponseModel.getR().equalsIgnoreCase(
					"2")) {
				AppUtils.showConfirmDialog(this, getResources().getString(
						R.string.alert_fail), commonResponseModel.getM(),
						true);
			}

			if (commonResponseModel.getR().equalsIgnoreCase(
					"1")) {
				if (isRegistering) {
					// Only the user id and the last two values ("1", "3") are filled; all other
					// fields are null. Clearing isRegistering routes the next r "1" reply to
					// getPersonalInformation.
					CommonResponseModel.requestForUpdateInfo(this, this, prefs.getString("userId", null), null, null,
							null, null, null, null, null, null, null, "1", "3");
					isRegistering = false;
				} else {
					GetPersonalInformationModel.getPersonalInformation(this, this);
				}
			} else {
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(this,
						commonResponseModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			}

		}
		
		if(object instanceof GetPersonalInformationModel){
			personalInformationModel=(GetPersonalInformationModel) object;
			if (personalInformationModel.getR().equalsIgnoreCase(
					"2")) {
				AppUtils.showConfirmDialog(this, getResources().getString(
						R.string.alert_fail), personalInformationModel.getM(),
						true);
			}

			if (personalInformationModel.getR().equalsIgnoreCase(
					"1")) {
				saveProfile(personalInformationModel);
				if (progress.isShowing())
					progress.dismiss();
				setResult(RESULT_OK,null);
				// finish does not stop this method, so setRegistered and the launch below still
				// run.
				finish();
				SettingsStore.setRegistered(true);
				Intent intent = new Intent(this, LandingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This second setFlags replaces the first, so only NEW_TASK and CLEAR_TASK apply,
				// and the back stack is cleared under LandingActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(this,
						personalInformationModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	
	private void saveProfile(GetPersonalInformationModel userProfileModel) {
		database.saveUserProfile(
				prefs.getString("userId", null), userProfileModel);
	}

	private void saveRegistration(String mac, String deviceType) {
		database.updateActiveDevice(
				prefs.getString("userId", null), deviceType,
				mac, "1");
	}
	
	@Override
	public void onUpdate(Bundle values) {
		// Does not show the dialog once the activity is finishing, because a dialog cannot be
		// shown on a closing window. The message and cancelable flag are reset before each show.
		if (null != progress && !isFinishing()) {
			progress.setMessage(getResources().getString(
					R.string.progress_loading));
			progress.setCancelable(false);
			progress.show();
		}
	}
	
	private void checkForUpdate() {
        Analytics.register(this, "YOUR_APP_ID", new ActivityTrackerCheck(this));
    }
	
	private void initTracking() {
        CrashReporter.register(this, "YOUR_APP_ID");
    }
	
	
	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the Analytics registration repeats each time the screen
        // returns.
        checkForUpdate();
    }
	 
	 @Override
	 protected void onStart() {
	  super.onStart();
		 // Each Flurry session opened here is closed in onStop, so sessions follow the visible
		 // lifetime.
		 FlurryAgent.onStartSession(
				this,
				getResources().getString(R.string.flurry_api_key));
	 }

	 @Override
	 protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	 }

}
