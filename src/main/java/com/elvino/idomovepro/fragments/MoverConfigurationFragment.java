/*
 * Lets the user choose an activity code and a mover code by tapping icons. On Confirm it checks
 * that choice against the mover records stored for the user, stops or starts Bluetooth pairing,
 * and reports the result to the server. onAttach supplies hostActivity, onCreateView builds the
 * views and the progress dialog, and onResume loads the stored selection. onResume must run before
 * any tap is handled, because the click paths dereference selectedMover and selectedActivity.
 * Server requests pass the fragment itself as the RestCallback. Many fields are package-visible so
 * that the dialog listeners and runnables holding the fragment can read and rewrite them.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingMoverSection;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingSelectMoverAction;
import com.elvino.idomovepro.tracker.BuyTrackerActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.TagLogger;
import unnamed.AppSettings;
import unnamed.GlobalState;
import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.DismissDialogRunnable;
import unnamed.FlagStore;
import unnamed.HideDialogRunnable;
import unnamed.PedometerController;
import unnamed.RestCallback;
import unnamed.ToastDismissRunnable;

/**
 * Every selection is a string code. Activity codes 1 to 3 belong to the three activity icons.
 * Mover codes 1, 2 and 4 are grouped behind the alternate icon, while 3 stands apart, and "0" or
 * "" means nothing is chosen. moverName holds the stored mover and selectedMover the tapped one,
 * so most of Confirm's branching compares these two fields.
 */
public class MoverConfigurationFragment extends Fragment implements View.OnClickListener, RestCallback {

	private static final int DEFAULT_SELECTION = 1;
	/**
	 * Activity code chosen on screen. loadStoredSelection seeds it from savedActivity, and the
	 * Confirm branches rewrite it before it is sent to the server.
	 */
	String selectedActivity;
	/**
	 * Mover code chosen on screen. Tapping the alternate icon stores "1", which findMatchingMover
	 * later narrows to the stored 1, 2 or 4 record.
	 */
	String selectedMover;

	ImageView activityThreeIcon;
	ImageView activityTwoIcon;
	ImageView activityOneIcon;
	ImageView moverFirstIcon;
	ImageView moverSecondIcon;
	ImageView moverThirdIcon;
	ImageView moverAltIcon;
	Button confirmButton;
	Button moverActionButton;
	/**
	 * Created with the fragment so that each pairing call has a target even before GlobalState
	 * holds a controller or settings object of its own.
	 */
	PedometerController trackerPairer = new PedometerController();
	AppSettings bandPairer = new AppSettings();
	private Activity hostActivity;
	String deviceId;
	/**
	 * Non-cancelable "connecting" dialog created in bindViews. Confirm and onUpdate show it. The
	 * end branches of Confirm, onSuccess and the delayed runnables posted from onFailure dismiss
	 * it.
	 */
	private ProgressDialog progressDialog;
	BleConnectionManager bleHelper;
	DatabaseHelper database;
	private SharedPreferences userPrefs;
	/**
	 * Set by each Confirm that reaches the mover comparison. onFailure posts the message toast
	 * once while it is true and then clears it; onSuccess also clears it.
	 */
	private boolean pendingRequest = false;
	private BluetoothAdapter bluetoothAdapter;
	private static final long RETRY_DELAY_MS = 5000;
	private Intent launchIntent;
	private Intent serviceIntent;
	private Handler handler;
	/**
	 * onFailure schedules the delayed dialog dismissal only when both this flag and
	 * registrationRequestSent are false.
	 */
	boolean pairingInProgress = false;
	private String moverUdid = null;
	/**
	 * Set by registerMover. The next reply with code "1" is then handled as the register reply and
	 * followed by an update-info request instead of a database write.
	 */
	private boolean registrationRequestSent = false;
	String connectedDeviceSwName = null;
	String connectedDeviceSwVersion = null;
	/**
	 * Values read from the database in loadStoredSelection. updateIconStates draws from these
	 * fields, not from the selected ones.
	 */
	String savedActivity;
	String savedMover;
	/**
	 * Stored mover code. Confirm normalises 1, 2 and 4 to "1" before branching, and
	 * syncSelectionToServer overwrites it with selectedMover.
	 */
	String moverName;
	/**
	 * Activity that each Confirm branch settles on. MoverKeepClickListener copies it back into
	 * savedActivity.
	 */
	String pendingActivity;
	private String matchedMoverName;
	/**
	 * Name of the last stored record with code 1, 2 or 4. It picks which model image the alternate
	 * icon shows.
	 */
	private String moverCode;
	/**
	 * True after onResume found a scan running and reset the selection to "0". onFailure then
	 * skips writing the selection to the database.
	 */
	private boolean loaderAlreadyShown = false;
	/**
	 * Mover records loaded for the user. The array may be null and so may its entries, so every
	 * scan over it checks both.
	 */
	private Mover[] movers;
	private boolean primaryMoverFound = false;
	/**
	 * Set when no mover was stored and the tapped code was taken as the stored one. It lets the
	 * mover-3 branches go ahead without the device-type check.
	 */
	private boolean manualMoverSet = false;
	/**
	 * Keeps onUpdate from showing the dialog while the fragment is paused.
	 */
	private boolean isPaused = false;

	/**
	 * Static accessors that give package code holding a fragment reference access to the host
	 * activity and the progress dialog.
	 */
	public static Activity hostActivityOf(MoverConfigurationFragment fragment) {
		return fragment.hostActivity;
	}

	public static ProgressDialog progressDialogOf(MoverConfigurationFragment fragment) {
		return fragment.progressDialog;
	}

	/**
	 * hostActivity is set in onAttach, which Android calls before onCreateView, so it can be used
	 * here. bindViews must run before setClickListeners, because the listeners are attached to the
	 * fields that bindViews fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		View mainView = inflater.inflate(R.layout.fragment_mover_configuration, container, false);
		hostActivity.setTitle(getResources().getString(R.string.advance_settings_connected_devices_mover_str));
		bindViews(mainView);
		setClickListeners(mainView);
		initializeState();
		// Adds one to AppUtils' mode value every time this view is created, so recreating the view
		// raises it again.
		AppUtils.setMode(AppUtils.getMode() + 1);
		return mainView;
	}

	/**
	 * Routes every icon and both buttons to onClick, which tells them apart by view id.
	 */
	private void setClickListeners(View view) {
		activityOneIcon.setOnClickListener(this);
		activityTwoIcon.setOnClickListener(this);
		activityThreeIcon.setOnClickListener(this);
		moverFirstIcon.setOnClickListener(this);
		moverAltIcon.setOnClickListener(this);
		moverSecondIcon.setOnClickListener(this);
		moverThirdIcon.setOnClickListener(this);
		moverActionButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void initializeState() {
		return;
	}

	@Override
	public void onClick(View view) {
		// Icon taps only change fields and backgrounds. Nothing is saved or sent until
		// btn_Confirm.
		switch (view.getId()) {
		// At-rest and in-motion both make the first and second mover icons clickable again and
		// restore full opacity, undoing the dimming applied by the vehicle choice.
		case R.id.iv_IconActivityIsAtRest:
			activityOneIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			activityTwoIcon.setBackground(null);
			activityThreeIcon.setBackground(null);
			moverSecondIcon.setClickable(true);
			moverFirstIcon.setClickable(true);
			moverSecondIcon.setAlpha(1f);
			moverAltIcon.setAlpha(1f);
			moverFirstIcon.setAlpha(1f);
			selectedActivity = "1";
			break;
		case R.id.iv_IconActivityIsInMotion:
			activityOneIcon.setBackground(null);
			activityTwoIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			activityThreeIcon.setBackground(null);
			moverSecondIcon.setClickable(true);
			moverFirstIcon.setClickable(true);
			moverSecondIcon.setAlpha(1f);
			moverAltIcon.setAlpha(1f);
			moverFirstIcon.setAlpha(1f);
			selectedActivity = "2";
			break;
		// The vehicle activity always forces mover "3" and dims the second and alternate mover
		// icons. When mover 1 or 2 was selected, the third icon is highlighted here; otherwise its
		// highlight is cleared unless the mover was already "3". Example: with selectedMover "0",
		// the third icon's background is cleared and selectedMover becomes "3". selectedMover must
		// be non-null here, as loadStoredSelection ensures.
		case R.id.iv_IconActivityIsInVehicle:
			if (!selectedMover.equalsIgnoreCase("2")
					&& !selectedMover.equalsIgnoreCase("1")) {
				activityOneIcon.setBackground(null);
				activityTwoIcon.setBackground(null);
				activityThreeIcon.setBackground(getResources().getDrawable(
						R.drawable.selectedbutton));
				moverSecondIcon.setAlpha(0.4f);
				moverSecondIcon.setBackground(null);
				moverAltIcon.setAlpha(0.4f);
				moverAltIcon.setBackground(null);
				if (!selectedMover.equalsIgnoreCase("3")) {
					moverThirdIcon.setBackground(null);
				}
				selectedActivity = "3";
				selectedMover = "3";
			} else {
				activityOneIcon.setBackground(null);
				activityTwoIcon.setBackground(null);
				activityThreeIcon.setBackground(getResources().getDrawable(
						R.drawable.selectedbutton));
				moverSecondIcon.setAlpha(0.4f);
				moverSecondIcon.setBackground(null);
				moverAltIcon.setAlpha(0.4f);
				moverAltIcon.setBackground(null);
				moverThirdIcon.setBackground(getResources().getDrawable(
						R.drawable.selectedbutton));
				selectedActivity = "3";
				selectedMover = "3";
			}
			break;
		// Mover1 sets code "1" without touching the alternate icon's background.
		case R.id.iv_Mover1:
			moverFirstIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			moverSecondIcon.setBackground(null);
			moverThirdIcon.setBackground(null);
			selectedMover = "1";
			break;
		// When the vehicle activity is chosen, the alternate icon selects nothing and opens
		// BuyTrackerActivity instead. Otherwise it selects code "1", which findMatchingMover later
		// maps to the stored 1, 2 or 4 record. selectedActivity must be non-null here.
		case R.id.iv_Mover_alternate:
			if (selectedActivity.equalsIgnoreCase("3")) {
				Intent intent = new Intent(hostActivity,
						BuyTrackerActivity.class);
				startActivity(intent);
			}
			else {
				moverFirstIcon.setBackground(null);
				moverSecondIcon.setBackground(null);
				moverAltIcon.setBackground(getResources()
						.getDrawable(R.drawable.selectedbutton));
				moverThirdIcon.setBackground(null);
				selectedMover = "1";
			}
			break;
		case R.id.iv_Mover3:
			moverFirstIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
			moverAltIcon.setBackground(null);
			moverThirdIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			selectedMover = "3";
			break;
		// Confirm shows the dialog, then works down in order. No network gives a toast. If both
		// connection flags report finished, the mover is treated as already connected. Otherwise
		// the stored and chosen movers are compared and the pairing state is switched.
		case R.id.btn_Confirm:
			if (!hostActivity.isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
			if (AppUtils.isNetworkAvailable(hostActivity)) {
				AppUtils.setActive(true);

				// When GlobalState and FlagStore both report finished, only a toast naming the
				// connected mover is shown, chosen by moverName "1" or "2", and no request is
				// sent.
				if (GlobalState.isFinished()
						&& FlagStore.isFinished()) {
					TagLogger.error("*****************1778****************",
							"*****************1778****************");

					if (moverName.equalsIgnoreCase("1")) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(
								hostActivity,
								hostActivity
										.getResources()
										.getString(
												R.string.already_connected_idomove_go_str),
								Toast.LENGTH_LONG).show();
					} else if (moverName.equalsIgnoreCase("2")) {
						TagLogger.error("*****************1788****************",
								"*****************1788****************");
						Toast.makeText(
								hostActivity,
								hostActivity
										.getResources()
										.getString(
												R.string.already_connected_idomove_plus_str),
								Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else {
					// Marks a request as pending, re-allows the database write in onFailure, and
					// turns scanning off before the movers are compared.
					pendingRequest = true;
					loaderAlreadyShown = false;
					GlobalState
					.setScanning(false);

					// findMatchingMover may rewrite selectedMover (from "1" to "2" or "4") and
					// sets deviceId to the matched udid, so the comparisons below see the resolved
					// code.
					if (findMatchingMover()) {
						// A change of mover resets the day's tracker figures in the currentWbData
						// preferences. The switch flag and today's date are recorded, the data
						// date is cleared, and steps, calories and distance go back to "0". Each
						// put uses its own edit and apply.
						if (!moverName.equalsIgnoreCase(selectedMover)) {
							SharedPreferences preferrenceForFile = hostActivity
									.getSharedPreferences("currentWbData",
											Context.MODE_PRIVATE);
							preferrenceForFile.edit()
							.putBoolean("isActiveTrackerSwitch", true)
							.apply();
							preferrenceForFile.edit()
							.putString("activeTrackerSwitchDate",
									AppUtils.todayDate()).apply();
							preferrenceForFile.edit()
							.putString("currentWbDataDate",
									null).apply();
							preferrenceForFile.edit()
							.putString("currentWbSteps", "0")
							.apply();
							preferrenceForFile.edit()
							.putString("currentWbCalories", "0")
							.apply();
							preferrenceForFile.edit()
							.putString("currentWbDistance",
									"0").apply();
						}
						// Normalises the stored code. 1, 2 and 4 all become "1" so that one case
						// handles them. An empty or "0" code takes the tapped mover and sets
						// manualMoverSet. Example: stored "4" and tapped "3" gives moverName "1",
						// which then follows the selectedMover "3" path.
						if (!moverName.equalsIgnoreCase("")
								&& !moverName.equalsIgnoreCase("0")) {
							if (moverName.equalsIgnoreCase("1")
									|| moverName.equalsIgnoreCase("2")
									|| moverName.equalsIgnoreCase("4")) {
								moverName = "1";
							}
						} else {
							moverName = selectedMover;
							manualMoverSet = true;
						}

						// An empty activity falls back to the stored one, so the switches below
						// have a value.
						if (selectedActivity == null
								|| selectedActivity
								.equalsIgnoreCase("")) {
							selectedActivity = savedActivity;
						}

						// The outer switch is on the stored mover ("3" or the grouped "1"); the
						// inner switches are on the chosen mover and activity. Any other moverName
						// falls through with nothing done.
						switch (moverName) {
						// Stored mover is "3" and the new one is 1, 2 or 4. Each branch clears the
						// busy and enabled flags, cancels polling and retries, and closes and
						// drops one BLE service's GATT. It then flushes the band rows and unpairs
						// both pairers, records the new codes and syncs.
						case "3":
							switch (selectedMover) {
							case "1":
								// Only activities 1 and 2 run the teardown. Any other activity
								// skips it, but syncSelectionToServer below still runs with the
								// unchanged codes.
								switch (selectedActivity) {
								case "1":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									// The pairer held by GlobalState is preferred; the
									// fragment's own instance is used only when none is held. The
									// same pattern repeats below.
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "1";
									selectedActivity = "1";
									moverName = "1";
									pendingActivity = "1";
									break;
								case "2":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "1";
									selectedActivity = "2";
									moverName = "1";
									pendingActivity = "2";
									break;
								}
								// The sync runs after the inner switch, so the server receives the
								// codes just assigned.
								syncSelectionToServer();
								break;
							case "2":
								switch (selectedActivity) {
								case "1":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "2";
									selectedActivity = "1";
									moverName = "2";
									pendingActivity = "1";
									break;
								case "2":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "2";
									selectedActivity = "2";
									moverName = "2";
									pendingActivity = "2";
									break;
								}
								syncSelectionToServer();
								break;
							case "4":
								switch (selectedActivity) {
								case "1":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "4";
									selectedActivity = "1";
									moverName = "4";
									pendingActivity = "1";
									break;
								case "2":
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}
									TagLogger.error("*****************910****************",
											"*****************910****************");
									flushTrackerTable();
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									TagLogger.error("*****************930****************",
											"*****************930****************");
									selectedMover = "4";
									selectedActivity = "2";
									moverName = "4";
									pendingActivity = "2";
									break;
								}
								syncSelectionToServer();
								break;
							// Staying on mover "3". Activity 1 stops the band and starts pedometer
							// pairing with mode 1. Activities 2 and 3 stop both pairers and then
							// put the band into pair mode. No BLE service is closed on this path.
							case "3":
								switch (selectedActivity) {
								case "1":
									TagLogger.error("*****************1085****************",
											"*****************1085****************");
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									if (GlobalState.getPedometerController() == null) {
										trackerPairer.startPedometer(
												"pair", hostActivity,
												1);
									} else {
										GlobalState.getPedometerController()
										.startPedometer(
												"pair",
												hostActivity,
												1);
									}
									pairingInProgress = true;
									TagLogger.error("*****************1104****************",
											"*****************1104****************");
									selectedMover = "3";
									selectedActivity = "1";
									moverName = "3";
									pendingActivity = "1";
									break;
								case "2":
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.applyModeWith(
												"pair",
												hostActivity);
									} else {
										GlobalState.getAppSettings()
										.applyModeWith(
												"pair",
												hostActivity);
									}
									pairingInProgress = true;
									selectedMover = "3";
									selectedActivity = "2";
									moverName = "3";
									pendingActivity = "2";
									break;
								case "3":
									if (GlobalState.getPedometerController() == null) {
										trackerPairer
										.stopPedometer(
												hostActivity,
												"unpair");
									} else {
										GlobalState.getPedometerController()
										.stopPedometer(
												hostActivity,
												"unpair");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.stop(
												hostActivity, "");
									} else {
										GlobalState.getAppSettings()
										.stop(
												hostActivity,
												"");
									}
									if (GlobalState.getAppSettings() == null) {
										bandPairer.applyModeWith(
												"pair",
												hostActivity);
									} else {
										GlobalState.getAppSettings()
										.applyModeWith(
												"pair",
												hostActivity);
									}
									TagLogger.error("*****************1215****************",
											"*****************1215****************");
									selectedMover = "3";
									selectedActivity = "3";
									moverName = "3";
									pendingActivity = "3";
									break;
								}
								// Set again after the switch so that every mover-3 activity,
								// including 3, leaves pairingInProgress true before syncing.
								pairingInProgress = true;
								syncSelectionToServer();
								break;
							// For an unrecognised chosen mover, the mover section screen is opened
							// with the activity as an int. Integer.parseInt needs a numeric
							// selectedActivity here.
							default:
								startActivity(new Intent(
										hostActivity,
										ActivityAdvanceSettingMoverSection.class)
								.putExtra(
										"selectedActivity",
										Integer.parseInt(selectedActivity)));
								break;
							}
							break;
						// Stored mover is one of 1, 2 or 4, normalised to "1" above.
						case "1":
							if (selectedMover
									.equalsIgnoreCase("3")) {
								// Switching to mover "3" asks the user first when the device type
								// is none of 1, 2 or 4 and the stored mover was not taken from the
								// tap. The dialog's buttons decide what follows. The progress
								// dialog is dismissed so it does not cover the question.
								if (AppUtils
										.getDeviceType(hostActivity) != 1
										&& AppUtils
										.getDeviceType(hostActivity) != 2
										&& AppUtils
										.getDeviceType(hostActivity) != 4
										&& !manualMoverSet) {
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									showMoverSwitchDialog(hostActivity,
											selectedMover, selectedActivity);
								} else {
									// An empty Message with the false flag is passed to the
									// landing screen's battery and heart-rate updates, only when
									// that screen's instance exists.
									Message msg = new Message();

									if (LandingActivity.instance != null) {
										LandingActivity.instance
										.updateBatteryView(
												msg, false);
										LandingActivity.instance
										.updateHeartRateView(
												msg, false);
									}
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();

									// Full teardown before pairing mover 3. One BLE service is
									// closed and stopped, band rows are flushed, FlagStore is
									// cleared, and the GATT of the other two services is closed
									// and those services stopped. Their instances are nulled only
									// when their GATT was non-null.
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}

									serviceIntent = new Intent(
											hostActivity,
											BLEServiceIDoMoveGo.class);
									hostActivity
									.stopService(serviceIntent);
									flushTrackerTable();
									FlagStore.setReady(false);
									if (BLeServiceIdomovePlus.instance != null) {
										if (BLeServiceIdomovePlus.instance.gatt != null) {
											BLeServiceIdomovePlus.instance.gatt
											.close();
											BLeServiceIdomovePlus.instance = null;
										}
									}
									if (BLeServiceIdomovePulse.instance != null) {
										if (BLeServiceIdomovePulse.instance.bluetoothGatt != null) {
											BLeServiceIdomovePulse.instance.bluetoothGatt
											.close();
											BLeServiceIdomovePulse.instance = null;
										}
									}

									serviceIntent = new Intent(
											hostActivity,
											BLeServiceIdomovePlus.class);
									hostActivity
									.stopService(serviceIntent);

									serviceIntent = new Intent(
											hostActivity,
											BLeServiceIdomovePulse.class);
									hostActivity
									.stopService(serviceIntent);
									// Same activity-to-pairing mapping as in the stored-mover-3
									// case, except that activities 2 and 3 here only unpair the
									// pedometer before band pairing, without stopping the band
									// first.
									switch (selectedActivity) {
									case "1":
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}

										TagLogger.error("*****************1373****************",
												"*****************1373****************");
										if (GlobalState.getPedometerController() == null) {
											trackerPairer.startPedometer(
													"pair", hostActivity,
													1);
										} else {
											GlobalState.getPedometerController()
											.startPedometer(
													"pair",
													hostActivity,
													1);
										}
										pairingInProgress = true;
										selectedMover = "3";
										selectedActivity = "1";
										moverName = "3";
										pendingActivity = "1";
										break;
									case "2":
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}

										if (GlobalState.getAppSettings() == null) {
											bandPairer.applyModeWith(
													"pair",
													hostActivity);
										} else {
											GlobalState.getAppSettings()
											.applyModeWith(
													"pair",
													hostActivity);
										}
										pairingInProgress = true;
										selectedMover = "3";
										selectedActivity = "2";
										moverName = "3";
										pendingActivity = "2";
										break;
									case "3":
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}

										if (GlobalState.getAppSettings() == null) {
											bandPairer.applyModeWith(
													"pair",
													hostActivity);
										} else {
											GlobalState.getAppSettings()
											.applyModeWith(
													"pair",
													hostActivity);
										}
										TagLogger.error("*****************1482****************",
												"*****************1482****************");
										selectedMover = "3";
										selectedActivity = "3";
										moverName = "3";
										pendingActivity = "3";
										break;
									}
									pairingInProgress = true;

									syncSelectionToServer();
								}
							} else if (selectedMover
									.equalsIgnoreCase("1")
									|| selectedMover
									.equalsIgnoreCase("2")
									|| selectedMover
									.equalsIgnoreCase("4")) {
								switch (selectedMover) {
								case "1":
									switch (selectedActivity) {
									case "1":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "1";
										selectedActivity = "1";
										moverName = "1";
										pendingActivity = "1";
										break;
									case "2":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "1";
										selectedActivity = "2";
										moverName = "1";
										pendingActivity = "2";
										break;
									}
									syncSelectionToServer();
									break;
								case "2":
									switch (selectedActivity) {
									case "1":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "2";
										selectedActivity = "1";
										moverName = "2";
										pendingActivity = "1";
										break;
									case "2":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "2";
										selectedActivity = "2";
										moverName = "2";
										pendingActivity = "2";
										break;
									}
									syncSelectionToServer();
									break;
								case "4":
									switch (selectedActivity) {
									case "1":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "4";
										selectedActivity = "1";
										moverName = "4";
										pendingActivity = "1";
										break;
									case "2":
										GlobalState.setBusy(false);
										GlobalState.setEnabled(false);
										BleConnectionManager.cancelPolling();
										BleConnectionManager.cancelRetry();
										if (BLEServiceIDoMoveGo.instance != null) {
											BLEServiceIDoMoveGo.instance.bluetoothGatt
											.close();
											BLEServiceIDoMoveGo.instance = null;
										}
										TagLogger.error("*****************910****************",
												"*****************910****************");
										flushTrackerTable();
										if (GlobalState.getPedometerController() == null) {
											trackerPairer
											.stopPedometer(
													hostActivity,
													"unpair");
										} else {
											GlobalState.getPedometerController()
											.stopPedometer(
													hostActivity,
													"unpair");
										}
										if (GlobalState.getAppSettings() == null) {
											bandPairer.stop(
													hostActivity, "");
										} else {
											GlobalState.getAppSettings()
											.stop(
													hostActivity,
													"");
										}
										TagLogger.error("*****************930****************",
												"*****************930****************");
										selectedMover = "4";
										selectedActivity = "2";
										moverName = "4";
										pendingActivity = "2";
										break;
									}
									syncSelectionToServer();
									break;
								default:
									startActivity(new Intent(
											hostActivity,
											ActivityAdvanceSettingMoverSection.class)
									.putExtra(
											"selectedActivity",
											Integer.parseInt(selectedActivity)));
									break;
								}
							}
							break;
						default:
							break;
						}
					} else if (!selectedMover.equalsIgnoreCase("4")
							&& !selectedMover.equalsIgnoreCase("2")
							&& !selectedMover.equalsIgnoreCase("1")) {
						if (selectedMover.equalsIgnoreCase("3")) {
							TagLogger.error("*****************1673****************",
									"*****************1673****************");
							// Registers mover 3 against the stored mover. For stored "1" or "2",
							// it goes ahead only when the device type equals that code or the
							// stored code came from the tap, closing one BLE service first.
							// Otherwise a toast asks to connect that mover and the icons are
							// redrawn from the saved values. Stored "3" or any other code stops
							// both pairers and registers directly.
							switch (moverName) {
							case "1":
								if (AppUtils.getDeviceType(hostActivity) == 1
										|| manualMoverSet == true) {
									FlagStore.setReady(false);
									if (BLeServiceIdomovePlus.instance != null) {
										BLeServiceIdomovePlus.instance.gatt
										.close();
										BLeServiceIdomovePlus.instance = null;
									}

									serviceIntent = new Intent(
											hostActivity,
											BLeServiceIdomovePlus.class);
									hostActivity
									.stopService(serviceIntent);
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);

									selectedMover = "3";
									moverName = "3";
									// registerMover sets registrationRequestSent, so the code-"1"
									// reply triggers the update-info request and
									// resetPairingState.
									registerMover();
								} else {
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									Toast.makeText(
											hostActivity,
											getResources()
											.getString(
													R.string.connect_to_idomove_go_str),
													Toast.LENGTH_LONG).show();
									updateIconStates();
								}
								break;
							case "2":
								TagLogger.error("*****************1703****************",
										"*****************1703****************");
								if (AppUtils.getDeviceType(hostActivity) == 2
										|| manualMoverSet == true) {
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);
									BleConnectionManager.cancelPolling();
									BleConnectionManager.cancelRetry();
									if (BLEServiceIDoMoveGo.instance != null) {
										BLEServiceIDoMoveGo.instance.bluetoothGatt
										.close();
										BLEServiceIDoMoveGo.instance = null;
									}

									serviceIntent = new Intent(hostActivity,
											BLEServiceIDoMoveGo.class);
									hostActivity
									.stopService(serviceIntent);
									GlobalState.setBusy(false);
									GlobalState.setEnabled(false);

									selectedMover = "3";
									moverName = "3";
									registerMover();
								} else {
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									Toast.makeText(
											hostActivity,
											getResources()
											.getString(
													R.string.connect_to_idomove_plus_str),
													Toast.LENGTH_LONG).show();
									updateIconStates();
								}
								break;
							case "3":
								TagLogger.error("*****************1729****************",
										"*****************1729****************");
								if (GlobalState.getPedometerController() == null) {
									trackerPairer.stopPedometer(
											hostActivity, "unpair");
								} else {
									GlobalState.getPedometerController().stopPedometer(
											hostActivity, "unpair");
								}

								if (GlobalState.getAppSettings() == null) {
									bandPairer.stop(hostActivity, "");
								} else {
									GlobalState.getAppSettings().stop(
											hostActivity, "");
								}
								GlobalState.setBusy(false);
								GlobalState.setEnabled(false);
								selectedMover = "3";
								moverName = "3";

								registerMover();
								break;
							default:
								TagLogger.error("*****************1753****************",
										"*****************1753****************");
								if (GlobalState.getPedometerController() == null) {
									trackerPairer.stopPedometer(
											hostActivity, "unpair");
								} else {
									GlobalState.getPedometerController().stopPedometer(
											hostActivity, "unpair");
								}

								if (GlobalState.getAppSettings() == null) {
									bandPairer.stop(hostActivity, "");
								} else {
									GlobalState.getAppSettings().stop(
											hostActivity, "");
								}
								GlobalState.setBusy(false);
								GlobalState.setEnabled(false);
								selectedMover = "3";
								moverName = "3";
								registerMover();
								break;
							}
						} else if (selectedMover.equalsIgnoreCase("")) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(hostActivity,
									"Please select the mover first",
									Toast.LENGTH_LONG).show();
						} else if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// A null or "0" saved mover is set to "0". The mover section screen then
						// opens with the numeric activity.
						if (savedMover == null
								|| savedMover.equalsIgnoreCase("0")) {
							savedMover = "0";
						}
						startActivity(new Intent(
								hostActivity,
								ActivityAdvanceSettingMoverSection.class)
						.putExtra(
								"selectedActivity",
								Integer.parseInt(selectedActivity)));
					}
				}
			}
			else {
				// Without a network the dialog is dismissed and a toast shown; no field or pairing
				// state changes.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				TagLogger.error("*****************1802****************",
						"*****************1802****************");
				Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.no_network_availble_str), Toast.LENGTH_LONG).show();
			}
			// Logs the user's band row count after every Confirm, whichever branch ran.
			TagLogger.error("*************getRowCountWrisrtbandTable()**************", "" + getStoredRowCount());
			break;
		case R.id.iv_MoverActionsScreenBtn:
			openMoverActionSettings();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a non-cancelable choice dialog. The message depends on the mover code (4, 1, or any
	 * other). The positive button hands the context and mover to MoverSwitchClickListener, the
	 * neutral one goes to MoverKeepClickListener, and the negative one to
	 * MoverSwitchAnywayClickListener. The only shown caller passes "3", so the last message is
	 * used there.
	 */
	private void showMoverSwitchDialog(Context context, String mover, String activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (mover.equalsIgnoreCase("4")) {
			builder.setMessage(context.getResources().getString(2131099952));
		} else if (mover.equalsIgnoreCase("1")) {
			builder.setMessage(context.getResources().getString(2131099951));
		} else {
			builder.setMessage(context.getResources().getString(2131099950));
		}
		builder.setCancelable(false);
		builder.setPositiveButton(context.getResources().getString(2131100119),
				new MoverSwitchClickListener(this, context, mover));
		builder.setNeutralButton(context.getResources().getString(2131099777),
				new MoverKeepClickListener(this));
		builder.setNegativeButton(context.getResources().getString(2131099983),
				new MoverSwitchAnywayClickListener(this));
		builder.create().show();
	}

	/**
	 * Clears all stored band data and resets the receiver's static average, minimum and maximum
	 * speeds to zero. database must be set on entry, because getWritableDatabase is called on it
	 * before the null check. Any exception is caught and the writable database closed.
	 */
	final void flushTrackerTable() {
		SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
		try {

			BLEBroadRecvIDoMoveGo.averageSpeed = 0F;
			BLEBroadRecvIDoMoveGo.minSpeed = 0F;
			BLEBroadRecvIDoMoveGo.maxSpeed = 0F;


			TagLogger.error("flushWrisrtbandTable",BLEBroadRecvIDoMoveGo.averageSpeed +""+
					BLEBroadRecvIDoMoveGo.minSpeed
					+""+ BLEBroadRecvIDoMoveGo.maxSpeed);

			if (database==null)
			{
				database = DatabaseHelper.getInstance(hostActivity);
			}
			database.clearBandData();
			System.gc();
		} catch (Exception e) {
			sqLiteDatabase.close();
		}
	}

	/**
	 * Counts the band rows for the stored userId and closes the cursor before returning. userPrefs
	 * and database must already be set by bindViews.
	 */
	private int getStoredRowCount() {
		Cursor cursor = database.getBandDataCursor(userPrefs.getString("userId", null));
		int rowCount = cursor.getCount();
		cursor.close();
		return rowCount;
	}


	/**
	 * Sends the register request for mover code "3", passing the device's ANDROID_ID in both
	 * device-id positions, with this fragment as the callback. deviceId is overwritten, replacing
	 * any udid that findMatchingMover set.
	 */
	private void registerMover() {
		deviceId = getAndroidId();
		registrationRequestSent = true;
		CommonResponseModel.requestForRegisterMover(hostActivity,
				this, "3", deviceId, userPrefs.getString(
						"userId", null), deviceId);
	}




	/**
	 * Reads Settings.Secure.ANDROID_ID through the host activity's content resolver.
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(
				hostActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Opens the mover action screen from the host activity; no selection state is passed along.
	 */
	private void openMoverActionSettings() {
		Intent intent = new Intent(hostActivity,
				ActivityAdvanceSettingSelectMoverAction.class);
		hostActivity.startActivity(intent);
	}

	// Looks up the stored mover matching the selection and remembers its udid
	private boolean findMatchingMover() {
		boolean found = false;
		if (movers != null) {
			// The loop never breaks, so the last matching entry wins. With selectedMover "1", any
			// record named 1, 2 or 4 matches and selectedMover becomes that name. If it becomes
			// "2" or "4", later records only match by exact name. Example: records "3" then "2"
			// with "1" selected: "3" is skipped, "2" matches, selectedMover becomes "2", and the
			// result is true.
			for (int i = 0; i < movers.length; i++) {
				if (selectedMover.equalsIgnoreCase("1")) {
					if (movers[i] != null
							&& movers[i].getName().equalsIgnoreCase("1")) {
						moverCode = movers[i].getName();
						moverUdid = movers[i].getUdid();
						deviceId = moverUdid;
						matchedMoverName = movers[i].getName();
						if (movers[i].getName().equalsIgnoreCase("1")) {
							primaryMoverFound = true;
						}
						this.selectedMover = "1";
						found = true;
					} else if (movers[i] != null
							&& movers[i].getName().equalsIgnoreCase("2")) {
						moverCode = movers[i].getName();
						moverUdid = movers[i].getUdid();
						deviceId = moverUdid;
						matchedMoverName = movers[i].getName();
						if (movers[i].getName().equalsIgnoreCase("2")) {
							primaryMoverFound = true;
						}
						this.selectedMover = "2";
						found = true;
					} else if (movers[i] != null
							&& movers[i].getName().equalsIgnoreCase("4")) {
						moverCode = movers[i].getName();
						moverUdid = movers[i].getUdid();
						deviceId = moverUdid;
						matchedMoverName = movers[i].getName();
						if (movers[i].getName().equalsIgnoreCase("4")) {
							primaryMoverFound = true;
						}
						this.selectedMover = "4";
						found = true;
					}
				} else if (movers[i] != null
						&& movers[i].getName().equalsIgnoreCase(selectedMover)) {
					moverUdid = movers[i].getUdid();
					deviceId = moverUdid;
					matchedMoverName = movers[i].getName();
					found = true;
				}
			}
		}
		return found;

	}

	/**
	 * Sends the current activity and mover codes as the last two update-info fields, with every
	 * other field null. moverName is set to selectedMover before the request, so saveSelection
	 * later sees the two as equal.
	 */
	final void syncSelectionToServer() {
		// Band rows are flushed when the mover changes.
		if (!moverName.equalsIgnoreCase(selectedMover)) {
			flushTrackerTable();
		}
		moverName = selectedMover;
		CommonResponseModel.requestForUpdateInfo(hostActivity,
				this, userPrefs.getString("userId", null), null,
				null, null, null, null, null, null, null, null,
				selectedActivity, selectedMover);
	}

	/**
	 * Besides finding the views, this creates the preferences handle, the progress dialog and the
	 * database helper. It must therefore run before any method that uses userPrefs, progressDialog
	 * or database. userId is read from a preferences file of the same name.
	 */
	private void bindViews(View view) {
		userPrefs = hostActivity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setMessage(getResources().getString(
				R.string.connecting_str));
		progressDialog.setCancelable(false);
		database = DatabaseHelper.getInstance(hostActivity);

		activityOneIcon = (ImageView) view
				.findViewById(R.id.iv_IconActivityIsAtRest);
		activityTwoIcon = (ImageView) view
				.findViewById(R.id.iv_IconActivityIsInMotion);
		activityThreeIcon = (ImageView) view
				.findViewById(R.id.iv_IconActivityIsInVehicle);

		moverFirstIcon = (ImageView) view.findViewById(R.id.iv_Mover1);
		moverAltIcon = (ImageView) view
				.findViewById(R.id.iv_Mover_alternate);
		moverSecondIcon = (ImageView) view.findViewById(R.id.iv_Mover2);
		moverThirdIcon = (ImageView) view.findViewById(R.id.iv_Mover3);

		moverActionButton = (Button) view
				.findViewById(R.id.iv_MoverActionsScreenBtn);
		confirmButton = (Button) view.findViewById(R.id.btn_Confirm);
	}

	/**
	 * Runs on each return to the screen and reloads the stored selection. When a scan is running,
	 * it resets both codes to "0", sends them to the server, and marks loaderAlreadyShown so that
	 * the reply does not overwrite the database. Icons are redrawn from the saved values either
	 * way.
	 */
	@Override
	public void onResume() {
		isPaused = false;
		super.onResume();

		loadStoredSelection();

		if (GlobalState.isScanning()) {
			selectedActivity = "0";
			selectedMover = "0";
			loaderAlreadyShown = true;
			CommonResponseModel.requestForUpdateInfo(hostActivity,
					this, userPrefs
					.getString("userId", null),
					null, null, null,
					null, null,
					null, null, null, null,
					selectedActivity,
					selectedMover);
			updateIconStates();
		} else {
			updateIconStates();
		}

	}

	/**
	 * Redraws the icon highlights from savedActivity and savedMover, which must both be non-null.
	 * Activity 3 dims the first, second and alternate mover icons and makes the first one
	 * unclickable. A saved 1, 2 or 4 shows that model's image on the highlighted alternate icon,
	 * unless the activity is 3. A saved 3 highlights the third icon and shows the moverCode image
	 * without a highlight.
	 */
	final void updateIconStates() {
		if (savedActivity.equalsIgnoreCase("1")) {
			activityOneIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			activityTwoIcon.setBackground(null);
			activityThreeIcon.setBackground(null);
		} else if (savedActivity.equalsIgnoreCase("2")) {
			activityOneIcon.setBackground(null);
			activityTwoIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			activityThreeIcon.setBackground(null);
		} else if (savedActivity.equalsIgnoreCase("3")) {
			activityOneIcon.setBackground(null);
			activityTwoIcon.setBackground(null);
			activityThreeIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			moverFirstIcon.setClickable(false);
			moverSecondIcon.setAlpha(0.4f);
			moverFirstIcon.setAlpha(0.4f);
			moverFirstIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
			moverAltIcon.setBackground(null);
			moverAltIcon.setAlpha(0.4f);
			if (!savedMover.equalsIgnoreCase("3")) {
				activityTwoIcon.setBackground(null);
			}
		} else if (savedActivity.equalsIgnoreCase("0")) {
			activityOneIcon.setBackground(null);
			activityTwoIcon.setBackground(null);
			activityThreeIcon.setBackground(null);
		}

		if (savedMover.equalsIgnoreCase("2")
				|| savedMover.equalsIgnoreCase("1")
				|| savedMover.equalsIgnoreCase("4")) {
			// The alternate icon stands for 1, 2 and 4 through the single code "1", so
			// selectedMover is reset to it here.
			selectedMover = "1";
			moverFirstIcon.setBackground(null);
			if (!savedActivity.equalsIgnoreCase("3")) {
				switch (savedMover) {
				case "1":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_go);
					break;
				case "2":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_plus);
					break;
				case "4":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_pulse);
					break;
				}
				moverAltIcon.setBackground(getResources().getDrawable(
						R.drawable.selectedbutton));
				moverAltIcon.setAlpha(1f);
			}
			moverThirdIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
		} else if (savedMover.equalsIgnoreCase("3")) {
			moverFirstIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
			moverThirdIcon.setBackground(getResources().getDrawable(
					R.drawable.selectedbutton));
			moverAltIcon.setBackground(null);
			if (moverCode != null) {
				switch (moverCode) {
				case "1":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_go);
					break;
				case "2":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_plus);
					break;
				case "4":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_pulse);
					break;
				}
			}
		} else if (savedMover.equalsIgnoreCase("0")
				|| savedMover.equalsIgnoreCase("")) {
			moverFirstIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
			moverThirdIcon.setBackground(null);
			moverSecondIcon.setAlpha(1f);
			moverAltIcon.setBackground(null);
			if (moverCode != null) {
				switch (moverCode) {
				case "1":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_go);
					break;
				case "2":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_plus);
					break;
				case "4":
					moverAltIcon.setImageResource(R.drawable.devicemodel_mover_pulse);
					break;
				}
			}
		}
	}

	/**
	 * Reads the current activity, the active device and the mover list for the stored userId. A
	 * null or "0" device becomes "0", and moverCode ends as the name of the last record with code
	 * 1, 2 or 4. The saved values are copied into the selected, pending and stored-mover fields,
	 * and empty codes clear the matching highlights. savedActivity is used without a null check.
	 */
	private void loadStoredSelection() {
		// The helper is fetched again on every resume rather than reused from bindViews.
		database = null;
		database = DatabaseHelper.getInstance(hostActivity);
		savedActivity = database.getCurrentActivity(userPrefs.getString(
				"userId", null));
		savedMover = database.getDeviceActive(userPrefs.getString("userId",
				null));
		if (savedMover == null || savedMover.equalsIgnoreCase("0")) {
			savedMover = "0";
		}

		movers = database.loadMovers(userPrefs.getString("userId",
				null));

		if (movers != null) {

			for (int i = 0; i < movers.length; i++) {
				if (movers[i] != null
						&& (movers[i].getName().equalsIgnoreCase("1")
								|| movers[i].getName().equalsIgnoreCase("2") || movers[i]
										.getName().equalsIgnoreCase("4"))) {
					moverCode = movers[i].getName();
				}
			}
		}
		selectedActivity = savedActivity;
		selectedMover = savedMover;
		pendingActivity = savedActivity;
		moverName = savedMover;
		if (selectedMover.equalsIgnoreCase("")) {
			moverFirstIcon.setBackground(null);
			moverSecondIcon.setBackground(null);
			moverThirdIcon.setBackground(null);
		}
		if (selectedActivity.equalsIgnoreCase("")) {
			activityOneIcon.setBackground(null);
			activityTwoIcon.setBackground(null);
			activityThreeIcon.setBackground(null);
		}
	}

	/**
	 * Only dismisses the dialog, shows the updated toast and clears pendingRequest. The database
	 * is not written on this path.
	 */
	@Override
	public void onSuccess(Bundle bundle) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		TagLogger.error("*******************2215***************", "*******************2215***************");
		Toast.makeText(hostActivity,
				hostActivity.getResources().getString(R.string.mover_updated_str),
				Toast.LENGTH_LONG).show();
		pendingRequest = false;
	}

	/**
	 * Handles the response model from the bundle's "object" entry. r "2" shows a session-expired
	 * dialog with the server message, r "1" continues the flow, and any other r posts
	 * HideDialogRunnable after 5000 ms. A bundle without a CommonResponseModel does nothing, and
	 * getM() must be non-null because toString is called on it.
	 */
	@Override
	public void onFailure(Bundle bundle) {
		TagLogger.error("*******************2223***************", "*******************22***************");
		CommonResponseModel commonResponse = new CommonResponseModel();
		Serializable serializable = bundle.getSerializable("object");
		TagLogger.debug("aaaaaaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaaaaaa");
		if (serializable instanceof CommonResponseModel) {
			commonResponse = (CommonResponseModel) serializable;
			String message = commonResponse.getM().toString();
			if (commonResponse.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(hostActivity,
						getResources().getString(R.string.session_expire),
						commonResponse.getM(), true);
			}
			if (commonResponse.getR().equalsIgnoreCase("1")) {
				// Reply to registerMover. The chosen codes are sent with update-info, the flag is
				// cleared, and resetPairingState re-pairs for mover 3. pairingInProgress stays
				// true, so no dismissal is scheduled.
				if (registrationRequestSent) {
					CommonResponseModel.requestForUpdateInfo(hostActivity,
							this, userPrefs.getString("userId", null), null,
							null, null, null, null, null, null, null, null,
							selectedActivity, selectedMover);
					registrationRequestSent = false;
					pairingInProgress = true;
					resetPairingState();
				} else {

					if (selectedMover == null) {
						TagLogger.error("selectedMover>>>>>>>>>>>>>>>>>>>",
								"selectedMover is null" + selectedMover);
					} else {
						TagLogger.error("selectedMover", "selectedMover is" + selectedMover);
					}
					if (deviceId == null) {
						TagLogger.error("deviceUUIDSaveToDB>>>>>>>>>>>>>>>>>>>>>",
								"selectedMover is null" + deviceId);
					} else {
						TagLogger.error("deviceUUIDSaveToDB", "selectedMover is" + deviceId);
					}
					if (selectedActivity == null) {
						TagLogger.error("selectedActivity>>>>>>>>>>>>>>>>>>>>>>",
								"selectedMover is null" + selectedActivity);
					} else {
						TagLogger.error("selectedActivity", "selectedMover is" + selectedActivity);
					}
					// Skipped after onResume reset the codes to "0" for a running scan, so that
					// reset is not stored as the user's choice.
					if (!loaderAlreadyShown) {
						database.updateActiveDevice(userPrefs.getString(
								"userId", null), selectedMover, deviceId,
								selectedActivity);

						saveSelection();
					}

					pairingInProgress = false;
					// Marks the matching connection flag ready: FlagStore for mover 1 and
					// GlobalState for mover 2.
					if (selectedMover.equalsIgnoreCase("1")) {
						FlagStore.setReady(true);

					} else if (selectedMover.equalsIgnoreCase("2")) {
						GlobalState.setEnabled(true);
						BleConnectionManager.startDataPolling(hostActivity);
					}
				}
				// Trace: after a plain update reply both flags are false, so DismissDialogRunnable
				// runs after 5000 ms. After the register reply pairingInProgress is true, and the
				// dialog is left for the pairing flow.
				if (!registrationRequestSent && !pairingInProgress) {
					Handler handler = new Handler();
					handler.postDelayed(new DismissDialogRunnable(this),
							5000);
				}

				// Clearing pendingRequest right after posting limits the message toast to one per
				// Confirm.
				if (pendingRequest) {
					new Handler().postDelayed(
							new ToastDismissRunnable(this, message), 5000);
					pendingRequest = false;
				}

			} else {

				new Handler().postDelayed(new HideDialogRunnable(this), 5000);
			}
		}
	}

	/**
	 * Writes the chosen mover and activity as the user's active pair. It then flushes band rows
	 * only when selectedMover still differs from moverName.
	 */
	private void saveSelection() {
		database.setActiveActivityAndDevice(
				userPrefs.getString("userId", null), selectedMover,
				selectedActivity);
		TagLogger.error("**************************************** kfsdjlkffsdf **********************************",
				"******************** fcdsfsdfsdf ***************************");
		if (!selectedMover.equalsIgnoreCase(moverName)) {
			flushTrackerTable();
		}
	}

	/**
	 * Caches the activity that every other method uses. Because this runs before onCreateView,
	 * hostActivity is set by the time the views are built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
	}

	/* This method is defined to reset old pairing */
	private void resetPairingState() {

		// Clears the busy, enabled and paired flags and cancels retries before choosing a pairing
		// mode. Mover 3 with activity 2 or 3 band-pairs and unpairs the pedometer. Mover 3 with
		// activity 1 stops the band and starts pedometer pairing with mode 2, not the mode 1 used
		// in onClick. Other movers only get the flag reset and the flush.
		GlobalState.setBusy(false);
		GlobalState.setEnabled(false);
		GlobalState.setPaired(false);
		BleConnectionManager.cancelRetry();
		GlobalState.setBusy(false);
		GlobalState.setEnabled(false);

		if (selectedMover.equalsIgnoreCase("3")
				&& (selectedActivity.equalsIgnoreCase("2")
						|| selectedActivity.equalsIgnoreCase("3"))) {
			if (GlobalState.getAppSettings() == null) {
				bandPairer.applyModeWith("pair", hostActivity);
			} else {
				GlobalState.getAppSettings()
				.applyModeWith("pair",
						hostActivity);
			}
			if (GlobalState.getPedometerController() == null) {
				trackerPairer.stopPedometer(hostActivity, "unpair");
			} else {
				GlobalState.getPedometerController().stopPedometer(
						hostActivity, "unpair");
			}
		}
		if (selectedMover.equalsIgnoreCase("3")
				&& selectedActivity.equalsIgnoreCase("1")) {
			if (GlobalState.getAppSettings() == null) {
				bandPairer.stop(hostActivity, "");
			} else {
				GlobalState.getAppSettings().stop(hostActivity, "");
			}
			if (GlobalState.getPedometerController() == null) {
				trackerPairer.startPedometer("pair", hostActivity, 2);
			} else {
				GlobalState.getPedometerController().startPedometer("pair",
						hostActivity, 2);
			}
		}
		pairingInProgress = true;
		flushTrackerTable();
		GlobalState.setBusy(false);
		GlobalState.setEnabled(false);
	}

	/**
	 * Shows the progress dialog on progress callbacks unless the fragment is paused or the
	 * activity is finishing.
	 */
	@Override
	public void onUpdate(Bundle bundle) {
		if (!isPaused && progressDialog != null && !hostActivity.isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Builds the list [height in cm, weight in kg, gender, age, steps goal] from the profile.
	 * Example: "170 cm" drops 3 chars to "170". "5.8 feet/inches" drops the 12-char suffix to
	 * "5.8", then (8 + 5 * 12) * 2.54 = 172.72, which the int cast truncates to 172.
	 */
	private List<String> buildProfileParams(
			GetPersonalInformationModel responseModel) {
		List<String> params = new ArrayList<String>();
		String height = responseModel.getMyAccount().getHeight().toLowerCase();
		if (height.contains("cm")) {
			int unitChars = 3;
			height = height.substring(0, height.length() - unitChars);
		} else if (height.contains("feet/inches")) {
			int unitChars = 12;
			height = height.substring(0, height.length() - unitChars);
			int heightInCm = 0;
			// A feet/inches height containing a comma, or lacking a dot, is stored as "0".
			if (!height.contains(",")) {
				if (height.contains(".")) {
					String[] heightParts = height.split("\\.");
					float feet = Float.valueOf(heightParts[0]).floatValue();
					float inches = Float.valueOf(heightParts[1])
							.floatValue();
					heightInCm = (int) ((inches + feet * 12.0f) * 2.54);

				}
			}
			height = String.valueOf(heightInCm);
		}
		String weight = responseModel.getMyAccount().getWeight().toLowerCase();
		if (weight.contains("kg")) {
			int unitChars = 3;
			weight = weight.substring(0, weight.length() - unitChars);
		} else if (weight.contains("pounds")) {
			int unitChars = 7;
			weight = weight.substring(0, weight.length() - unitChars);
			int weightInKg = (int) (float) (Float.valueOf(weight).floatValue() * 0.453592);
			weight = String.valueOf(weightInKg);
		}
		String gender = responseModel.getMyAccount().getGender();
		// "m" maps to "1" and "f" to "0". Any other value is passed through unchanged.
		if (gender.equalsIgnoreCase("m")) {
			gender = "1";
		} else if (gender.equalsIgnoreCase("f")) {
			gender = "0";
		}
		String age = calculateAge(responseModel.getPersonalInfo()
				.getDob().toString());
		// Removes the 6-char " years" suffix that calculateAge adds, leaving the number. The steps
		// goal is always "10000".
		int unitChars = 6;
		age = age.substring(0, age.length() - unitChars);

		String stepsGoal = "10000";
		params.add(height);
		params.add(weight);
		params.add(gender);
		params.add(age);
		params.add(stepsGoal);

		return params;
	}

	/**
	 * Parses "year-month-day" and returns "<age> years". A year is subtracted while today's
	 * month and day are before the birth month and day. Non-numeric parts throw
	 * NumberFormatException.
	 */
	private String calculateAge(String dobStr) {
		String[] dateData = dobStr.split("-");
		int birth_year = Integer.parseInt(dateData[0]);
		int birth_month = Integer.parseInt(dateData[1]);
		int birth_date = Integer.parseInt(dateData[2]);

		Calendar mCal = Calendar.getInstance();
		int cur_year = mCal.get(Calendar.YEAR);

		Calendar mCalDob = Calendar.getInstance();
		// Calendar months are zero-based, hence birth_month - 1. A lenient Calendar rolls
		// out-of-range months or days into later ones instead of rejecting them.
		mCalDob.set(birth_year, birth_month - 1, birth_date);

		int actualYearDiff = cur_year - mCalDob.get(Calendar.YEAR);
		int age = actualYearDiff;
		if (AppUtils.isBeforeBirthday(mCal, mCalDob)) {
			age = actualYearDiff - 1;
		}
		String strAge = String.valueOf(age) + " " + "years";
		return strAge;
	}
}
