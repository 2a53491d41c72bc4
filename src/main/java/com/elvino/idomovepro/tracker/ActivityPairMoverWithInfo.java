/*
 * Pairs a band by scanning with the API 21 scanner or the older LE scan and filling the list
 * through callbacks that reach this activity through its static accessors. A tap registers the
 * device, and each REST reply then drives the next step: register, update activity and mover type,
 * then fetch the profile. The profile is saved before the matching service starts and the
 * dashboard opens as a new task. isRegistering marks the first step of that chain and keeps
 * onResume from rescanning during it. The handler holds the scan and show-code timeouts and is
 * emptied on pause and when a scan is stopped.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.BluetoothLeScanCallback;
import unnamed.LollipopScanCallback;
import unnamed.PairDeviceSelectRunnable;
import unnamed.PairDialogTimer;
import unnamed.PairScanStopRunnable;
import unnamed.PairScanTimeoutRunnable;
import unnamed.RestCallback;

/**
 * Scans for the chosen band type. The Go ("2") is asked to show its code and the register screen
 * opens; a Plus ("1") or Pulse ("4") picked from the list is registered, stored and its service
 * started, then RESULT_OK goes back to the caller.
 */
public class ActivityPairMoverWithInfo extends Activity implements RestCallback,
		AdapterView.OnItemClickListener {

	/**
	 * Each scan ends after 10 s, a Go gets 5 s after the show-code request, and the dialog timer
	 * runs 30 s with 1 s ticks.
	 */
	private static final long SCAN_PERIOD = 10000;
	private static final long SHOW_CODE_DELAY = 5000;
	private static final long CONNECT_TIMEOUT = 30000;
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int MENU_SCAN = 1;
	private static final int MENU_STOP = 2;

	// Filled by the scan callbacks; the same index refers to the same device in both lists.
	public ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
	public ArrayList<Integer> deviceRssi = new ArrayList<Integer>();
	public BluetoothLeScanner bleScanner;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Used only below API 21, where startLeScan and stopLeScan need this same object.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothLeScanCallback(this);
	// Made only on API 21+, where ScanCallback exists.
	private ScanCallback scanCallback;
	private DeviceListAdapter deviceAdapter;
	private ProgressDialog progressDialog;
	private PairDialogTimer dialogTimer;
	private Handler handler = new Handler();
	private SharedPreferences userPrefs;
	private boolean scanning;
	/**
	 * True from a tap until the next success reply or any error. It decides whether a success
	 * CommonResponseModel reply leads to /updateInfo or to the profile fetch.
	 */
	private boolean isRegistering;
	/**
	 * 2 is a Go, 4 a Pulse and any other value is started as a Plus; it stays 0 when the
	 * "selectedMover" extra is missing.
	 */
	private int moverType;
	private int selectedActivity = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_pair_mover));
		setContentView(R.layout.activity_pair_mover_with_info);
		if (getIntent().getExtras() != null) {
			moverType = getIntent().getExtras().getInt("selectedMover");
			selectedActivity = getIntent().getExtras().getInt("selectedActivity", 1);
		}
		userPrefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		deviceAdapter = new DeviceListAdapter();
		ListView deviceList = (ListView) findViewById(R.id.lv_pair_devices);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(this);

		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// A missing manager or adapter finishes the screen. Because finish does not stop the
		// lifecycle at once, onResume still checks for a null adapter.
		bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, getResources().getString(R.string.pair_bluetooth_unsupported),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a registration reply is pending, returning to the screen must not clear the list
		// or start a new scan.
		if (bluetoothAdapter == null || isRegistering) {
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			// When the user accepts, onResume runs again on return and starts the scan; a cancel
			// finishes the screen through onActivityResult.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
					REQUEST_ENABLE_BT);
			return;
		}
		// Clearing before each scan keeps foundDevices and deviceRssi aligned by index with a
		// fresh adapter.
		clearDevices();
		scanLeDevice(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scanning) {
			scanLeDevice(false);
		}
		// Drops every pending runnable, including a scan timeout and a Go's delayed device-select
		// step.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogTimer != null) {
			dialogTimer.cancel();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Rebuilt through invalidateOptionsMenu whenever the scanning state changes, so one action
		// toggles between scan and stop.
		if (scanning) {
			menu.add(0, MENU_STOP, 0, R.string.pair_menu_stop).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(0, MENU_SCAN, 0, R.string.pair_menu_scan).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SCAN:
			clearDevices();
			scanLeDevice(true);
			break;
		case MENU_STOP:
			scanLeDevice(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void clearDevices() {
		foundDevices.clear();
		deviceRssi.clear();
		deviceAdapter.clear();
		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts a scan that the timeout runnable ends after SCAN_PERIOD, or stops the running one.
	 */
	private void scanLeDevice(boolean enable) {
		if (enable) {
			progressDialog.setMessage(getResources().getString(R.string.pair_searching));
			// Skips showing the dialog once finish has been called.
			if (!isFinishing()) {
				progressDialog.show();
			}
			scanning = true;
			if (Build.VERSION.SDK_INT >= 21) {
				bleScanner = bluetoothAdapter.getBluetoothLeScanner();
				// Created once and reused, so stopScan receives the same callback object that
				// startScan was given.
				if (scanCallback == null) {
					scanCallback = new LollipopScanCallback(this);
				}
				// The timeout is posted before the scan starts, so a scan that starts always has a
				// scheduled end.
				handler.postDelayed(new PairScanTimeoutRunnable(this), SCAN_PERIOD);
				bleScanner.startScan(scanCallback);
			} else {
				handler.postDelayed(new PairScanStopRunnable(this), SCAN_PERIOD);
				bluetoothAdapter.startLeScan(leScanCallback);
			}
		} else {
			scanning = false;
			// Removes every pending runnable on this handler, not only the scan timeout.
			handler.removeCallbacksAndMessages(null);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any exception from stopping is printed and ignored; scanning has already been set to
			// false. On API 21+ stopScan is skipped when Bluetooth is off or no scanner was
			// obtained.
			try {
				if (Build.VERSION.SDK_INT >= 21) {
					if (bleScanner != null && bluetoothAdapter.isEnabled()) {
						bleScanner.stopScan(scanCallback);
					}
				} else {
					bluetoothAdapter.stopLeScan(leScanCallback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		invalidateOptionsMenu();
	}

	/**
	 * Go: asks the first found band to show its code, then opens the register screen for it.
	 */
	public void connectFirstDevice() {
		// An empty result dismisses the dialog, shows a toast and stops the Go flow.
		if (foundDevices.isEmpty()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, getResources().getString(R.string.no_device_found),
					Toast.LENGTH_LONG).show();
			return;
		}
		BluetoothDevice device = foundDevices.get(0);
		progressDialog.setMessage(getResources().getString(R.string.connecting_str));
		new BleConnectionManager().sendShowCodeIntent(this, device.getName(), device.getAddress());
		// After 5 s PairDeviceSelectRunnable takes over; onPause or a stopped scan removes it
		// before it runs.
		handler.postDelayed(new PairDeviceSelectRunnable(this), SHOW_CODE_DELAY);
	}

	/**
	 * Plus / Pulse: the picked band is registered; the reply chain is in onFailure.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BluetoothDevice device = deviceAdapter.getDevice(position);
		// Taps do nothing for a Go, whose flow goes through connectFirstDevice.
		if (moverType == 2 || device == null) {
			return;
		}
		if (!AppUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.alert_network_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Stopping the scan also empties the handler, so no scan timeout fires during
		// registration.
		if (scanning) {
			scanLeDevice(false);
		}
		progressDialog.setMessage(getResources().getString(R.string.connecting_str));
		progressDialog.show();
		// The timer is cancelled by endProgress on every reply path that ends the flow.
		dialogTimer = new PairDialogTimer(this, CONNECT_TIMEOUT, 1000);
		dialogTimer.start();
		// Set before the request, so the first success reply takes the /updateInfo branch.
		isRegistering = true;
		CommonResponseModel.requestForRegisterMover(this, this, String.valueOf(moverType),
				device.getAddress(), userPrefs.getString("userId", null),
				AppUtils.formatMacAddress(device.getAddress()));
	}

	@Override
	public void onUpdate(Bundle data) {
		// Called at the start of each request in the chain, so the dialog comes back if something
		// dismissed it in between.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	// Transport error.
	@Override
	public void onSuccess(Bundle data) {
		endProgress();
		// Clearing the flag lets a later tap, or a return to the screen, start over.
		isRegistering = false;
		Toast.makeText(this, getResources().getString(R.string.msg_mover_registered),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Server replies: /registerMovers, then /updateInfo (activity and active mover), then
	 * /personalInfo, whose profile and movers are stored before the band's service starts.
	 */
	@Override
	public void onFailure(Bundle data) {
		Serializable object = data.getSerializable("object");
		if (object instanceof CommonResponseModel) {
			CommonResponseModel model = (CommonResponseModel) object;
			// "1" continues the chain; any other code ends it through showReplyError.
			if (model.getR().equalsIgnoreCase("1")) {
				if (isRegistering) {
					isRegistering = false;
					// Every profile argument is null except the user id and the last two,
					// selectedActivity and moverType as strings.
					CommonResponseModel.requestForUpdateInfo(this, this,
							userPrefs.getString("userId", null), null, null, null, null, null,
							null, null, null, null, String.valueOf(selectedActivity),
							String.valueOf(moverType));
				} else {
					// A success reply with isRegistering already false is the /updateInfo answer,
					// so the profile is fetched next.
					GetPersonalInformationModel.getPersonalInformation(this, this);
				}
			} else {
				showReplyError(model.getR(), model.getM());
			}
		} else if (object instanceof GetPersonalInformationModel) {
			GetPersonalInformationModel model = (GetPersonalInformationModel) object;
			if (model.getR().equalsIgnoreCase("1")) {
				// The profile is stored first, so it is already saved when the service and the
				// dashboard start.
				DatabaseHelper.getInstance(this).saveUserProfile(
						userPrefs.getString("userId", null), model);
				endProgress();
				// Mover type 4 starts the Pulse service; any other value reaches here as a Plus
				// and starts the Plus service.
				startService(new Intent(this, moverType == 4 ? BLeServiceIdomovePulse.class
						: BLeServiceIdomovePlus.class));
				// The result is set before finish, so the caller receives RESULT_OK even though
				// the dashboard opens as a new task.
				setResult(Activity.RESULT_OK);
				// As after a Go is registered: the dashboard opens as the root of a fresh task.
				startActivity(new Intent(this, LandingActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			} else {
				showReplyError(model.getR(), model.getM());
			}
		}
	}

	private void showReplyError(String r, String m) {
		endProgress();
		isRegistering = false;
		// Code "2" opens a dialog titled with alert_session_title and the server message; every
		// other code shows the message as a toast.
		if (r.equalsIgnoreCase("2")) {
			AppUtils.showConfirmDialog(this,
					getResources().getString(R.string.alert_session_title), m, true);
		} else {
			Toast.makeText(this, m, Toast.LENGTH_LONG).show();
		}
	}

	private void endProgress() {
		if (dialogTimer != null) {
			dialogTimer.cancel();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// Accessors used by the scan callbacks, runnables and the dialog timer

	public static ProgressDialog getProgressDialog(ActivityPairMoverWithInfo activity) {
		return activity.progressDialog;
	}

	public static DeviceListAdapter getDeviceAdapter(ActivityPairMoverWithInfo activity) {
		return activity.deviceAdapter;
	}

	public static int getMoverType(ActivityPairMoverWithInfo activity) {
		return activity.moverType;
	}

	public static int getSelectedActivity(ActivityPairMoverWithInfo activity) {
		return activity.selectedActivity;
	}

	public static void setScanning(ActivityPairMoverWithInfo activity, boolean scanning) {
		// The menu is rebuilt so that its single action matches the new scanning state.
		activity.scanning = scanning;
		activity.invalidateOptionsMenu();
	}

	public static BluetoothAdapter getBluetoothAdapter(ActivityPairMoverWithInfo activity) {
		return activity.bluetoothAdapter;
	}

	public static void setBluetoothAdapter(ActivityPairMoverWithInfo activity,
			BluetoothAdapter adapter) {
		activity.bluetoothAdapter = adapter;
	}

	public static BluetoothManager getBluetoothManager(ActivityPairMoverWithInfo activity) {
		return activity.bluetoothManager;
	}

	public static BluetoothAdapter.LeScanCallback getLeScanCallback(
			ActivityPairMoverWithInfo activity) {
		return activity.leScanCallback;
	}

	public static ScanCallback getScanCallback(ActivityPairMoverWithInfo activity) {
		return activity.scanCallback;
	}

	/**
	 * The local name (AD type 0x09 complete, 0x08 shortened) from raw advertisement data, or null.
	 */
	public static String parseAdvertisedName(byte[] scanRecord) {
		// For bytes 02 01 06 05 09 'B' 'a' 'n' 'd', the first record (length 2, type 01) moves
		// index to 3, then length 5 with type 09 returns the 4 bytes "Band". The String uses the
		// platform default charset.
		int index = 0;
		while (scanRecord != null && index < scanRecord.length) {
			int length = scanRecord[index] & 0xFF;
			// A zero length ends the data; a record running past the end is not read.
			if (length == 0 || index + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[index + 1] & 0xFF;
			if (type == 0x09 || type == 0x08) {
				return new String(scanRecord, index + 2, length - 1);
			}
			index += length + 1;
		}
		return null;
	}

	/**
	 * Rows of found devices: name, address and the RSSI kept at the same index.
	 */
	public class DeviceListAdapter extends BaseAdapter {

		/**
		 * A separate list from foundDevices; addDevice adds a device only if it is not already
		 * present, so repeated advertisements give one row.
		 */
		private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

		public void addDevice(BluetoothDevice device) {
			if (!devices.contains(device)) {
				devices.add(device);
			}
		}

		public BluetoothDevice getDevice(int position) {
			return devices.get(position);
		}

		public void clear() {
			devices.clear();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when the list is cleared and refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is set on each call to avoid showing
			// another device's values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.pair_device_row, parent, false);
			}
			BluetoothDevice device = devices.get(position);
			String name = device.getName();
			((TextView) convertView.findViewById(R.id.tv_device_name)).setText(
					name != null ? name : getResources().getString(R.string.pair_unknown_device));
			((TextView) convertView.findViewById(R.id.tv_device_address)).setText(device.getAddress());
			// The RSSI is taken from foundDevices' index, not this adapter's position. A device
			// missing from foundDevices, or one at index 2 while deviceRssi holds two entries,
			// shows an empty RSSI.
			int index = foundDevices.indexOf(device);
			((TextView) convertView.findViewById(R.id.tv_device_rssi)).setText(
					index >= 0 && index < deviceRssi.size()
							? getResources().getString(R.string.pair_rssi, deviceRssi.get(index)) : "");
			return convertView;
		}
	}
}
