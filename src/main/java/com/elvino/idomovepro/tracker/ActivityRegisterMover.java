/*
 * Registers a chosen Bluetooth band to the signed-in user, then sets up the band and refreshes the
 * local profile. The user types a pin, which must match the text after the "-" in the device name.
 * On a match, registerMover sends a register request. Server replies come back through onFailure
 * and are sorted by model type and reply code. The isPinVerified flag decides whether a "1" reply
 * starts band setup or fetches personal information. The last reply saves the profile, resets the
 * cached workout counters and opens the landing screen with a cleared task.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.io.Serializable;
import java.util.List;

import unnamed.AppFlags;
import unnamed.AppSettings;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.BleScanListener;
import unnamed.DelayedMoverTask;
import unnamed.GlobalState;
import unnamed.MoverResponseListener;
import unnamed.PedometerController;
import unnamed.SdkInitializer;
import unnamed.SdkSession;
import unnamed.TagLogger;

/**
 * Acts as its own click, scan and server-reply listener, so every request made here passes `this`
 * as both context and callback.
 */
public class ActivityRegisterMover extends Activity implements View.OnClickListener, BleScanListener, MoverResponseListener {
	private EditText pinEditText;
	private Button submitButton;

	private ProgressDialog progressDialog;
	private BluetoothAdapter bluetoothAdapter;

	int requestCode = 121;
	public BluetoothDevice selectedDevice;
	DatabaseHelper dbHelper;
	/**
	 * Set true by a pin match or a received user id. The first "1" register reply uses it to start
	 * band setup and resets it, so the next "1" reply fetches personal information instead of
	 * repeating setup.
	 */
	boolean isPinVerified = false;

	BLEBroadRecvIDoMoveGo bleReceiver;
	SharedPreferences userPrefs;

	/**
	 * With "2", registerMover sends the encoded address as the pin code. Any other value sends the
	 * raw address twice. Nothing shown here changes it.
	 */
	private String userId = "", registerType = "2";

	private RelativeLayout rootLayout;
	BleConnectionManager dialogHelper;
	/**
	 * Used by onDeviceUnpaired only when GlobalState holds no instance of its own.
	 */
	PedometerController unpairHelper = new PedometerController();
	AppSettings defaultHelper = new AppSettings();
/**
 * Stays 1 without extras. If extras exist but lack the key, Bundle.getInt gives 0. It is sent as
 * text in the update request.
 */
private int selectedActivity=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			if (getIntent().hasExtra("device_name")) {
				selectedDevice = (BluetoothDevice) (getIntent().getExtras().get("device_name"));
			}
			selectedActivity = (getIntent().getExtras().getInt("selectedActivity"));
		}
		setTitle(getResources().getString(R.string.register_mover));
		setContentView(R.layout.register_mover);

		dbHelper = DatabaseHelper.getInstance(this);
		/**
		 * Set up on click listeners and object initializations
		 * 
		 */
		initViews();
		onClickListners();
		initSdk();
		// The registering flag is raised only when a device was passed in, and a global context is
		// stored if none is set yet.
		if (selectedDevice != null) {
			AppState.setRegistering(true);
			if (GlobalState.getContext() == null) {
				GlobalState.setContext(this);
			}
		}
	}

	private void initViews() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		submitButton = (Button) findViewById(R.id.submitMover);
		pinEditText = (EditText) findViewById(R.id.pinEditText);
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
	}

	private void onClickListners() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a network, no branch runs and only the toast shows.
		if (AppUtils.isNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.submitMover:
				boolean isPinEntered = true;
				if (pinEditText.getText().toString().isEmpty()) {
					isPinEntered = false;
					pinEditText.setError(getString(R.string.pin_error_msg));
				}
				if (isPinEntered) {
					verifyPin(pinEditText.getText().toString());
				}
				break;

			default:
				break;
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Compares case-insensitively, so a device named "X-ab12" accepts "AB12". A name without "-"
	 * makes the index-1 lookup throw. That exception, like any other here, ends in the pin-error
	 * toast.
	 */
	protected void verifyPin(String pin) {
		try {

			if(parseDeviceName(AppUtils.getDeviceName()).equalsIgnoreCase(pin)){
				TagLogger.debug("Device name", AppUtils.getDeviceName());
				
				isPinVerified = true;
				
				registerMover();
			}
			else{
				Toast.makeText(this, "Wrong Pin", Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.pin_error_msg), Toast.LENGTH_LONG).show();
		}
	}

	// The pin is the part of the device name after the "-"
	private String parseDeviceName(String macAddress) {
		// A null name is returned as is, and the equalsIgnoreCase call in verifyPin then throws
		// into its catch.
		if (macAddress != null) {
			String[] sprateCodefROMdEVICENAME = macAddress.split("-");
			TagLogger.debug("sprateCodefROMdEVICENAME[0]", sprateCodefROMdEVICENAME[0]);
			TagLogger.debug("sprateCodefROMdEVICENAME[1]", sprateCodefROMdEVICENAME[1]);

			return sprateCodefROMdEVICENAME[1];
		} else {
			return macAddress;
		}
	}

	/**
	 * Writes the date, waits one second, then writes the profile. The sleep blocks the calling
	 * thread: the worker thread in one path and the UI thread in the personal-information path.
	 * The casts truncate, so a height of 172.9 is sent as 172.
	 */
	private void syncProfileToDevice() {
		TagLogger.debug("writing current date", "writing current date");
		AppState.setWritingDate(true);
		BLEServiceIDoMoveGo.gattHelper.writeCurrentDate();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			MyAccountForMoverWritable savedValue = AppUtils.getMoverAccount(this);
			BLEServiceIDoMoveGo.gattHelper.writeUserProfile((int) savedValue.getHeightForMover(),
					(int) savedValue.getWeightForMover(), savedValue.getGenderForMover(), savedValue.getAgeForMover(),
					savedValue.getMovesForMover());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	

	@Override
	public void onDevicesFound(List<BluetoothDevice> g) {

	}

	@Override
	public void onDeviceFound(String deviceName, String address, String rssi) {

	}

	@Override
	public void onUserIdReceived(String s) {
		// The user id is kept in the field, but requests read "userId" from the preferences opened
		// here.
		if (s != null) {
			userId = s;
			isPinVerified = true;
			userPrefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
		} else {
			Toast.makeText(this, getResources().getString(R.string.pin_error_msg), Toast.LENGTH_LONG).show();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDeviceUnpaired(String s) {
		// Stops the pedometer and settings helpers, preferring the shared instances, and then
		// sends the register request again.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (GlobalState.getPedometerController() == null) {
			unpairHelper.stopPedometer(this, "unpair");
		} else {
			GlobalState.getPedometerController().stopPedometer(this, "unpair");
		}

		if (GlobalState.getAppSettings() == null) {
			defaultHelper.stop(this, "");
		} else {
			GlobalState.getAppSettings().stop(this, "");
		}

		registerMover();

	}

	@Override
	public void onSuccess(Bundle data) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, getResources().getString(R.string.verification_success), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(Bundle data) {
		CommonResponseModel response = new CommonResponseModel();
		GetPersonalInformationModel getUpdatedInfoResponse = new GetPersonalInformationModel();
		// The reply model sits under "object". A model of neither type leaves this method doing
		// nothing.
		Serializable model = data.getSerializable("object");
		if (model instanceof CommonResponseModel) {
			if (progressDialog.isShowing() && !isFinishing()) {
				progressDialog.dismiss();
			}
			response = (CommonResponseModel) model;
			// A "2" reply shows only this alert; other codes than "1" get the toast in the else
			// branch below.
			if (response.getR().equalsIgnoreCase("2")) {
				AppUtils.showAlert(this, getResources().getString(R.string.idomove_warning), response.getM(), true);
			} else if (response.getR().equalsIgnoreCase("1")) {


				if(isPinVerified) {
					isPinVerified = false;

					// Together with the sleep inside syncProfileToDevice, this path takes about
					// 1000 + 1000 + 2000 = 4000 ms, so it runs on a thread of its own. The update
					// request goes out when it is done, so its reply, and the personal information
					// that follows, are handled after the band has been set up. The dialog stays up
					// meanwhile.
					progressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							TagLogger.debug("Disappear code", "Disappear code");
							BLEServiceIDoMoveGo.gattHelper.sendDisappearCode(1);
							TagLogger.debug("write current date", "write current date");

							syncProfileToDevice();
							TagLogger.debug("write current date", "write current date");
							AppUtils.setProfileSynced(true);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The database helper is fetched again if it was never set, so
							// clearing band data does not depend on onCreate having kept it.
							if (dbHelper != null) {
								dbHelper.clearBandData();
							} else {
								dbHelper = DatabaseHelper.getInstance(ActivityRegisterMover.this);
								dbHelper.clearBandData();
							}
							// Polling starts only after band data is cleared, so fresh readings
							// are not mixed with rows from the earlier tracker.
							BleConnectionManager.startDataPolling(getApplicationContext());
							AppUtils.setCodePending(false);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// userPrefs was opened by registerMover before its request
									// went out, so it is set when this runs.
									CommonResponseModel.requestForUpdateInfo(ActivityRegisterMover.this, ActivityRegisterMover.this, userPrefs.getString("userId", null), null,
											null, null,null, null, null, null, null, null, String.valueOf(selectedActivity) , "2");
								}
							});
						}
					}).start();
				}else {
					GetPersonalInformationModel.getPersonalInformation(this, this);
				}

			} else {
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, response.getM().toString(), Toast.LENGTH_LONG).show();
			}

		}
		// This is the end of the chain, reached after the update reply has asked for personal
		// information.
		if (model instanceof GetPersonalInformationModel) {
			getUpdatedInfoResponse = (GetPersonalInformationModel) model;
			if (getUpdatedInfoResponse.getR().equalsIgnoreCase("2")) {
				AppUtils.showAlert(this, getResources().getString(R.string.idomove_warning), getUpdatedInfoResponse.getM(),
						true);

			}
			if (getUpdatedInfoResponse.getR().equalsIgnoreCase("1")) {
				// The profile is stored under the preference user id before the band is synced and
				// the screen is left.
				dbHelper.saveUserProfile(userPrefs.getString("userId", null), getUpdatedInfoResponse);

				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}

				syncProfileToDevice();
				setResult(Activity.RESULT_OK, null);
				AppFlags.setTrackerChanged(true);
				Intent i = new Intent(this, LandingActivity.class);
				AppFlags.setRefreshLanding(true);
				// setFlags replaces rather than adds, so the intent ends up with only NEW_TASK and
				// CLEAR_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				startActivity(i);
				
				// Marks the tracker switch with today's date and zeroes the cached steps, calories
				// and distance, so totals from the earlier band are not shown. Each line commits
				// its own edit.
				SharedPreferences currentWorkoutPrefs = getSharedPreferences("currentWbData",
						Context.MODE_PRIVATE);
				currentWorkoutPrefs.edit().putBoolean("isActiveTrackerSwitch", true).apply();
				currentWorkoutPrefs.edit().putString("activeTrackerSwitchDate", AppUtils.getCurrentDate()).apply();
				currentWorkoutPrefs.edit().putString("currentWbDataDate", null).apply();
				currentWorkoutPrefs.edit().putString("currentWbSteps", "0").apply();
				currentWorkoutPrefs.edit().putString("currentWbCalories", "0").apply();
				currentWorkoutPrefs.edit().putString("currentWbDistance", "0").apply();
				finish();
			}

			else {
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, getUpdatedInfoResponse.getM().toString(), Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onUpdate(Bundle data) {
		// Called before a request goes out, so the non-cancelable dialog covers the wait until a
		// reply dismisses it.
		if (progressDialog != null) {
			progressDialog.setMessage(getResources().getString(R.string.registering_mover));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * The SDK is set up once in onCreate, and its session starts again on each resume.
	 */
	private void startSdkSession() {
		SdkSession.start(this, "YOUR_SDK_APP_ID");
	}


	private void initSdk() {
		
		SdkInitializer.init(this, "YOUR_SDK_APP_ID");

	}
	@Override
	protected void onResume() {
		super.onResume();
		startSdkSession();

	}

	/**
	 * Needs selectedDevice to be set, because its address is read on both branches. It reopens the
	 * preferences so the user id is current for this request and for later replies.
	 */
	public void registerMover() {
		userPrefs = getSharedPreferences("userId", Context.MODE_PRIVATE);

		if (registerType.equalsIgnoreCase("2")) {
			String PinCodeFromDevice="";

			// The encoded address is the pin code the server receives for register type "2".
			PinCodeFromDevice = AppUtils.encodeAddress(selectedDevice.getAddress().toString());

			CommonResponseModel.requestForRegisterMover(ActivityRegisterMover.this, ActivityRegisterMover.this, registerType,
					selectedDevice.getAddress().toString(), userPrefs.getString("userId", null),
					PinCodeFromDevice);
		} else {
			CommonResponseModel.requestForRegisterMover(ActivityRegisterMover.this, ActivityRegisterMover.this, registerType,
					selectedDevice.getAddress().toString(), userPrefs.getString("userId", null),
					selectedDevice.getAddress().toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// Leaving by back clears the registering and pairing flags and stops the BLE service. If
		// no global context is set, this activity is stored first so the stop call has one.
		super.onBackPressed();
		AppState.setRegistering(false);
		AppState.setPairing(false);
		if (GlobalState.getContext() == null) {
			GlobalState.setContext(this);
		}
		new BleConnectionManager().stopBleService(GlobalState.getContext(), "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Does the same cleanup as back, then finishes. The method returns true for every item,
		// home or not.
		if (item.getItemId() == android.R.id.home) {
			AppState.setRegistering(false);
			AppState.setPairing(false);
			if (GlobalState.getContext() == null) {
				GlobalState.setContext(this);
			}
			new BleConnectionManager().stopBleService(GlobalState.getContext(), "");
			finish();

		}
		return true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Posts the task one second later only while the pending flag is set, then clears the flag, so
	 * repeat calls add nothing until it is set again. The Handler binds to the calling thread's
	 * looper.
	 */
	public void scheduleDelayedCheck() {

		if (AppUtils.isCodePending()) {
			Handler handler = new Handler();
			handler.postDelayed(new DelayedMoverTask(this), 1000);
			AppUtils.setCodePending(false);
		}
	}
}
