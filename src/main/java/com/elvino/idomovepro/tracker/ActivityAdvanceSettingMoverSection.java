/*
 * Shows the list of mover sections, starts device registration, and routes the registration
 * replies. onCreate wires the views, the adapter and the click listener, and takes the activity id
 * either from the launching intent or from the database. The item click listener reaches back
 * through the static accessors to read the active section or start registration. Server replies
 * arrive through the RestCallback methods. A reply may trigger a personal-information request
 * whose reply re-enters onFailure, and it ends by opening the landing or home screen.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;

import java.io.Serializable;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.MoverAdapter;
import unnamed.MoverSectionItemClickListener;
import unnamed.RequestCallback;
import unnamed.RestCallback;

public class ActivityAdvanceSettingMoverSection extends Activity implements
		View.OnClickListener, RestCallback, RequestCallback {
	/**
	 * Assigned in initViews, so initViews has to run before setupAdapter and onClickListners use
	 * it.
	 */
	ListView moverList;
	private MoverAdapter moverAdapter;
	private String moverSectionId;
	private ProgressDialog progressDialog;
	/**
	 * deviceId and registerType are filled in by registerDevice and read later by onFailure when
	 * it saves the login info, so they carry state across the network round trip.
	 */
	private String deviceId = "";
	private String registerType = "";
	/**
	 * Kept as a string and parsed with Integer.valueOf in openPairing; "1" is the fallback used
	 * whenever no usable value is found.
	 */
	private String activityId = "1";
	DatabaseHelper databaseHelper;
	SharedPreferences userPrefs;
	private Mover[] movers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.type_mover_section));
		setContentView(R.layout.activity_advance_mover_section);
		initViews();
		onClickListners();
		setupAdapter();
		// When the launcher passes extras, the activity id comes from "selectedActivity" and
		// movers are not loaded. getInt yields 0 if that key is absent, giving "0". movers then
		// stays null, so hasMoverNamed returns false.
		if (getIntent() != null && getIntent().getExtras() != null) {
			activityId = getIntent().getExtras().getInt(
					"selectedActivity")
					+ "";
		} else {
			loadMovers();
		}
		startAnalyticsSdk();

	}

	private void loadMovers() {
		movers = databaseHelper.loadMovers(userPrefs.getString(
				"userId", null));
		activityId = databaseHelper.getCurrentActivity(userPrefs.getString(
				"userId", null));

		// A stored activity of "0" is mapped to "1"; a null result stays null until openPairing
		// replaces it.
		if (activityId != null && activityId.equalsIgnoreCase("0")) {
			activityId = "1";
		}
	}

	private void setupAdapter() {
		moverAdapter = new MoverAdapter(this);
		moverList.setAdapter(moverAdapter);
	}

	private void initViews() {
		databaseHelper = DatabaseHelper.getInstance(this);
		userPrefs = getSharedPreferences("userId", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.msg_progress_dialog));
		progressDialog.setCancelable(false);
		moverList = (ListView) findViewById(R.id.lv_moverSection);
		// The active device recorded for the current user becomes the section id returned by
		// getMoverSectionId.
		moverSectionId = databaseHelper.getActiveDevice(userPrefs.getString(
				"userId", null));
	}

	private void onClickListners() {
		moverList
				.setOnItemClickListener(new MoverSectionItemClickListener(this));
	}

	// Accessors used by the item click listener
	public static String getMoverSectionId(ActivityAdvanceSettingMoverSection activityAdvanceMoverSection) {
		return activityAdvanceMoverSection.moverSectionId;
	}

	public static void startRegistration(ActivityAdvanceSettingMoverSection activityAdvanceMoverSection) {
		activityAdvanceMoverSection.registerDevice();
	}

	/**
	 * Compares names case-insensitively and checks every entry, skipping null slots; returns false
	 * when movers was never loaded.
	 */
	public boolean hasMoverNamed(String bleName) {
		boolean isAvailable = false;
		if (movers != null) {
			for (int i = 0; i < movers.length; i++) {
				if ((movers[i] != null)
						&& movers[i].getName().equalsIgnoreCase(bleName)) {
					isAvailable = true;
				}
			}
		}
		return isAvailable;
	}

	public void openPairing(String id) {
		// Empty or null ids default to "1". Both values go through Integer.valueOf, so any other
		// non-numeric text throws NumberFormatException.
		if (id == null || id.equalsIgnoreCase("")) {
			id = "1";
		}
		if (activityId == null || activityId.equalsIgnoreCase("")) {
			activityId = "1";
		}
		// The request code 324234455 must match the check in onActivityResult for the pairing
		// result to be forwarded.
		startActivityForResult(
				new Intent(this, ActivityPairMoverWithInfo.class).putExtra(
						"selectedMover", Integer.valueOf(id))
						.putExtra("selectedActivity",
								Integer.valueOf(activityId)),
				324234455);
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful pairing is passed back as RESULT_OK and this screen closes. The caller that
		// opened it with its own request code can then close as well.
		if (requestCode == 324234455
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onSuccess(Bundle params) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this,
				getResources().getString(R.string.msg_mover_registered), Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void onFailure(Bundle params) {
		// The reply object may be either a register-mover reply or a personal-information reply,
		// so each type is checked separately. The personal-information request started below
		// reports back here too.
		CommonResponseModel moverModel = new CommonResponseModel();
		GetPersonalInformationModel personalInformationModel = new GetPersonalInformationModel();
		Serializable object = params.getSerializable("object");
		if (object instanceof CommonResponseModel) {
			moverModel = (CommonResponseModel) object;
			// Because "2" is not "1", a session reply shows the dialog and then also falls into
			// the else branch, which dismisses the progress dialog and toasts the message.
			if (moverModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getResources().getString(
						R.string.alert_session_title), moverModel.getM(),
						true);
			}
			if (moverModel.getR().equalsIgnoreCase("1")) {
				// If no profile is stored yet, the profile is fetched first, and login info is
				// saved only when that reply arrives. Otherwise login info is saved now and the
				// landing screen opens in a fresh task with the back stack cleared.
				if (!databaseHelper.hasUserInfo(userPrefs.getString(
						"userId", null))) {
					GetPersonalInformationModel.getPersonalInformation(this,
							this);
				} else {
					saveLoginInfo(deviceId, registerType);

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					setResult(Activity.RESULT_OK);
					Intent i1 = new Intent(this, LandingActivity.class);
					i1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i1.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					startActivity(i1);
					ActivityAdvanceSettingMoverSection.this.finish();
				}
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, moverModel.getM().toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
		if (object instanceof GetPersonalInformationModel) {
			personalInformationModel = (GetPersonalInformationModel) object;
			if (personalInformationModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getResources().getString(
						R.string.alert_session_title),
						personalInformationModel.getM(), true);
			}
			// The profile is saved before the login info, and the result is set before finish so
			// the caller receives RESULT_OK.
			if (personalInformationModel.getR().equalsIgnoreCase("1")) {
				savePersonalInfo(personalInformationModel);
				saveLoginInfo(deviceId, registerType);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				setResult(Activity.RESULT_OK, null);
				finish();
				Intent i1 = new Intent(this, HomeActivity.class);
				startActivity(i1);
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, personalInformationModel.getM().toString(), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	@Override
	public void onUpdate(Bundle params) {
		// Shows the progress dialog for an ongoing request unless the activity is already
		// finishing, where showing it could fail.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.setMessage(getResources().getString(
					R.string.msg_progress_dialog));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	@Override
	public void onDevicesFound(List<BluetoothDevice> leDeviceListAdapter) {

	}

	@Override
	public void onDeviceScanned(String rssi, String address, String name) {

	}

	private void registerDevice() {
		userPrefs = getSharedPreferences("userId", 0);
		deviceId = getAndroidId();
		// registerType is set to "3" just before the check, so the request goes out with type "3"
		// and the Android ID as both the device id and the final argument.
		registerType = "3";
		if (registerType.equalsIgnoreCase("2")) {
			String macAddress = AppUtils.formatMacAddress(deviceId);
			CommonResponseModel.requestForRegisterMover(this, this, "2",
					deviceId, userPrefs.getString(
							"userId", null),
					macAddress);
		} else {
			CommonResponseModel.requestForRegisterMover(this, this, "3",
					deviceId, userPrefs.getString(
							"userId", null), deviceId);
		}
	}

	private String getAndroidId() {
		return Settings.Secure.getString(
				this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private void savePersonalInfo(
			GetPersonalInformationModel personalInformationModel) {
		databaseHelper.saveUserProfile(userPrefs.getString(
				"userId", null),
				personalInformationModel);
	}

	/**
	 * Marks the registered device as the user's active device, passing "1" as the last value.
	 */
	private void saveLoginInfo(String deviceId, String registerType) {
		databaseHelper.updateActiveDevice(userPrefs.getString(
				"userId", null), registerType,
				deviceId, "1");
	}

	private void startTrackingSdk() {
		Analytics.init(this, "YOUR_APP_ID");

	}

	private void startAnalyticsSdk() {
		CrashReporter.init(this, "YOUR_APP_ID");

	}

	@Override
	public void onError(String errorMsg) {

	}

	@Override
	public void onServiceDiscovered(String service) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, while the crash reporter starts once in onCreate.
		startTrackingSdk();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each Flurry session opened in onStart is closed by the matching onEndSession in onStop.
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.analytics_flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
