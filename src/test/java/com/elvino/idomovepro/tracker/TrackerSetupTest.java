/*
 * Drives the tracker setup screens under Robolectric against the server that AppHost starts:
 * choosing a mover type, scanning for and pairing a band, registering with a PIN, unregistering,
 * and switching the active mover from the home screen. Each test starts from signedInUser. It
 * signs a user up, stores the uid in the "userId" preferences and copies the server's profile into
 * DatabaseHelper. Assertions then read the stored movers, active device and current activity back
 * from that database. host.launch starts a screen, and host.settle runs queued work and returns
 * the screen in front. tearDown stops the timers, polling and step service that a test leaves
 * running.
 */
package com.elvino.idomovepro.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.signup.ActivitySelectMoverSignUp;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.elvino.idomovepro.tracker.gpstracker.GPSLocationServices;
import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

import java.io.Serializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.band.Band;

import unnamed.BleConnectionManager;
import unnamed.GlobalState;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class TrackerSetupTest {

	/**
	 * The application Robolectric builds for the test; the database and preferences read in the
	 * assertions come from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Starts screens and lets queued work run; its current field is the screen in front, which
	 * tearDown pauses.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Set in setUp from signedInUser and used as the key for every DatabaseHelper lookup in the
	 * tests.
	 */
	private String uid;

	/** A signed-in user (born 1990-05-01, m, 180 cm, 75 kg, walking) known to the server and the phone. */
	public static String signedInUser(AppHost host) throws Exception {
		// The sensor manager, step service and GPS service are held in static fields, so they are
		// cleared first; otherwise one left by an earlier test would carry over into this one.
		GlobalState.setSensorManager(null);
		ReflectionHelpers.setStaticField(PedometerStepsServices.class, "instance", null);
		GPSLocationServices.instance = null;
		// Starts the server the request models talk to; tearDown stops it again with stopServer.
		AppHost.server();
		Application app = RuntimeEnvironment.getApplication();
		// The sign-up answer is only read after settle has run the request, through the reply that
		// KEEP fills.
		SignUpModel.requestSignUpModel(app, KEEP, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		String uid = ((SignUpModel) reply).getUid();
		// refreshProfile and the app read the uid back from this "userId" file and key, so it must
		// be stored before the profile refresh below.
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		// Sends the birth date, sex, height and weight from the Javadoc; the lone "1" among the
		// trailing arguments is the walking activity.
		CommonResponseModel.requestForUpdateInfo(app, KEEP, uid, null, null, "1990-05-01", "m", "180 cm", "75 kg", null, null, null, "1", null);
		host.settle(0);
		refreshProfile(host);
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// The plan "1" and its 10000 moves are written straight into the local database, not sent
		// to the server.
		db.updateSubscriptionPlan(uid, "1");
		db.updateSubscribedMoves(uid, "10000");
		return uid;
	}

	/** Stores the profile and movers the server holds, as the app does after /personalInfo. */
	public static void refreshProfile(AppHost host) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Asks the server for the profile; the parsed model only lands in reply once settle has
		// run the request.
		GetPersonalInformationModel.getPersonalInformation(app, KEEP);
		host.settle(0);
		// Keyed by the uid that signedInUser put in the "userId" preferences, so that step must
		// have run first.
		DatabaseHelper.getInstance(app).saveUserProfile(app.getSharedPreferences("userId", 0).getString("userId", null),
				(GetPersonalInformationModel) reply);
	}

	/**
	 * Last value KEEP captured. It is shared by every test here and by the other test classes that
	 * call these helpers, so it means something only right after the request that filled it has
	 * settled.
	 */
	public static Serializable reply;
	/**
	 * Callback for every direct request in these tests: onFailure copies the bundle's "object"
	 * entry into reply, and the other two methods ignore their bundle.
	 */
	public static final RestCallback KEEP = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};

	@Before
	public void setUp() throws Exception {
		// Every test here starts signed in, with the Bluetooth adapter switched on.
		uid = signedInUser(host);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void tearDown() {
		// what leaves with the user: the screen's timers, the band polling, the step counter
		if (host.current != null && !host.current.isFinishing()) {
			// Pausing the front screen stops its timers; a screen that is already finishing is
			// skipped.
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
		}
		BleConnectionManager.cancelPolling();
		GlobalState.setScanning(false);
		// The step service lives in a static field; destroying it stops its counting before the
		// next test's signedInUser clears the field.
		PedometerStepsServices steps = ReflectionHelpers.getStaticField(PedometerStepsServices.class, "instance");
		if (steps != null) {
			steps.onDestroy();
		}
		// Shuts down the server that signedInUser started.
		AppHost.stopServer();
	}

	/**
	 * Joins the names of the stored movers in load order: movers named "3" and "1" give "31", and
	 * no movers or a null array give "". The tests use "" to mean nothing is registered.
	 */
	private String moverNames() {
		StringBuilder names = new StringBuilder();
		Mover[] movers = DatabaseHelper.getInstance(app).loadMovers(uid);
		for (int i = 0; movers != null && i < movers.length; i++) {
			names.append(movers[i].getName());
		}
		return names.toString();
	}

	/** A band in reach: the next scan finds it. */
	private static void advertise(String name, String address) {
		// getRemoteDevice hands back the shadowed device for that address, so the name set here is
		// the one the scanning screen sees.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// parseFromBytes is hidden from apps, so it is called by reflection to build a short
		// record; the result gets an RSSI of -60 and a timestamp of 0.
		ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {2, 1, 6}));
		// Queued in the LE scanner's shadow, so only a scan started afterwards reports it.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -60, 0));
	}

	@Test
	public void menuOpensMoverTypesAndRegistersThisPhone() throws Exception {
		// In the action menu, row 1 starts the unregister screen and row 0 opens the list of mover
		// types.
		Activity menu = host.launch(ActivityAdvanceSettingSelectMoverAction.class, null);
		ListView actions = (ListView) menu.findViewById(R.id.lv_moverAction);
		actions.performItemClick(null, 1, 1);
		assertEquals(ActivityUnregisterMover.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		actions.performItemClick(null, 0, 0);
		Activity types = host.settle(0);
		assertTrue(types instanceof ActivityAdvanceSettingMoverSection);

		ListView rows = (ListView) types.findViewById(R.id.lv_moverSection);
		// Four mover types are listed, and row 3 is the phone itself.
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick(null, 3, 3);
		// Choosing the phone stores mover "3" with the device's ANDROID_ID as its udid, makes it
		// the active device and ends on the landing screen.
		assertTrue(host.settle(0) instanceof LandingActivity);
		assertEquals("3", moverNames());
		assertEquals("3", DatabaseHelper.getInstance(app).getDeviceActive(uid));
		assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
				DatabaseHelper.getInstance(app).loadMovers(uid)[0].getUdid());

		// the phone is stored now: choosing it again is refused
		types = host.launch(ActivityAdvanceSettingMoverSection.class, null);
		((ListView) types.findViewById(R.id.lv_moverSection)).performItemClick(null, 3, 3);
		// A second pick of row 3 only shows the no-register-again toast; no second mover is
		// stored.
		assertEquals(app.getString(R.string.info_mover_no_register_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlusPickedFromTheScanDuringSignUpLeadsToTheDashboard() throws Exception {
		// Two devices advertise, but the pairing list for the chosen type shows only the X6-PLUS
		// one.
		advertise("Vidonn-1234", "11:22:33:44:55:66");
		advertise("X6-PLUS", "AA:BB:CC:DD:EE:FF");
		Activity picker = host.launch(ActivitySelectMoverSignUp.class, null);
		((ListView) picker.findViewById(R.id.list_movers)).performItemClick(null, 1, 1);
		// settle(11) lets the pairing screen's scan run its course before the list is read.
		ActivityPairMoverWithInfo pairing = (ActivityPairMoverWithInfo) host.settle(11);
		ListView found = (ListView) pairing.findViewById(R.id.lv_pair_devices);
		assertEquals(1, found.getAdapter().getCount());

		// Band serves the same address as the scan result, so the connection the app opens for the
		// chosen row reaches this band.
		Band band = new Band("1", "X6-PLUS", "AA:BB:CC:DD:EE:FF").advertise();
		found.performItemClick(null, 0, 0);
		// Picking the row closes both the picker and the pairing screen with RESULT_OK and stores
		// mover "1" under the band's address.
		LandingActivity landing = (LandingActivity) host.settle(0);
		assertTrue(picker.isDestroyed() && pairing.isDestroyed());
		assertEquals(Activity.RESULT_OK, shadowOf(pairing).getResultCode());
		assertEquals("1", moverNames());
		assertEquals("AA:BB:CC:DD:EE:FF", DatabaseHelper.getInstance(app).loadMovers(uid)[0].getUdid());
		assertEquals("1", DatabaseHelper.getInstance(app).getDeviceActive(uid));

		// the dashboard connects to the band and shows its live count
		host.settle(40);
		// Each change is notified by the band's live check every livePeriod (5) s, so ten seconds
		// cover at least one check.
		band.steps = 300;
		host.settle(10);
		band.steps = 500;
		host.settle(10);
		landing.refreshStats(); // the screen's 5 s tick
		host.settle(0);
		assertEquals("500", ((TextView) landing.findViewById(R.id.landing_steps_text)).getText().toString());
		assertFalse(ShadowToast.showedToast("Bluetooth Le not supported"));
	}

	@Test
	public void scanWithNothingFoundSaysSo() throws Exception {
		// Mover 4 with nothing advertised, so the scan finds no device.
		ActivityPairMoverWithInfo pairing = (ActivityPairMoverWithInfo) host.launch(ActivityPairMoverWithInfo.class,
				new Intent(app, ActivityPairMoverWithInfo.class).putExtra("selectedMover", 4));
		host.settle(11);
		assertEquals(app.getString(R.string.no_device_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) pairing.findViewById(R.id.lv_pair_devices)).getAdapter().getCount());
	}

	@Test
	public void registersAGoBandWithTheCodeItShows() throws Exception {
		// The advertised name ends in 4321, which is the PIN this test expects to be accepted.
		advertise("Vidonn-4321", "11:22:33:44:55:66");
		host.launch(ActivityPairMoverWithInfo.class,
				new Intent(app, ActivityPairMoverWithInfo.class).putExtra("selectedMover", 2).putExtra("selectedActivity", 2));
		Activity register = host.settle(16);
		assertTrue(register instanceof ActivityRegisterMover);

		EditText pin = (EditText) register.findViewById(R.id.pinEditText);
		// An empty PIN only sets the field's error message.
		register.findViewById(R.id.submitMover).performClick();
		assertEquals(app.getString(R.string.pin_error_msg), String.valueOf(pin.getError()));
		pin.setText("1111");
		register.findViewById(R.id.submitMover).performClick();
		// A wrong PIN is refused with a toast, and no mover is stored.
		assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
		assertEquals("", moverNames());

		pin.setText("4321");
		register.findViewById(R.id.submitMover).performClick();
		// the band is set up off the UI thread, so the screen stays in front until that is done
		assertSame(register, host.settle(0));
		// waitFor polls until the landing screen is in front, with a limit of 10.
		host.waitFor(() -> host.current instanceof LandingActivity, 10);
		assertTrue(host.current instanceof LandingActivity);
		// Registration stores mover "2", makes it active and sets the current activity to the
		// selectedActivity, 2.
		assertEquals("2", moverNames());
		assertEquals("2", DatabaseHelper.getInstance(app).getDeviceActive(uid));
		assertEquals("2", DatabaseHelper.getInstance(app).getCurrentActivity(uid));
	}

	@Test
	public void unregistersThePhone() throws Exception {
		// Registers the phone on the server, then marks it active in the local database so the
		// screen lists it.
		CommonResponseModel.requestForRegisterMover(app, KEEP, "3", "phone-1", uid, "phone-1");
		host.settle(0);
		DatabaseHelper.getInstance(app).updateActiveDevice(uid, "3", "phone-1", "1");
		Activity screen = host.launch(ActivityUnregisterMover.class, null);
		// Pressing the delete image before the phone's radio button is chosen removes nothing.
		screen.findViewById(R.id.imageThree).performClick();
		assertEquals("3", moverNames());

		screen.findViewById(R.id.radioThree).performClick();
		screen.findViewById(R.id.imageThree).performClick();
		// Once the radio button is chosen, the press removes mover "3" both locally and on the
		// server, so the list stays empty after a fresh profile refresh.
		host.settle(0);
		assertTrue(screen.isFinishing());
		assertEquals("", moverNames());
		refreshProfile(host);
		assertEquals("", moverNames());
	}

	@Test
	public void moverConfigurationSwitchesFromTheBandToThePhone() throws Exception {
		// Registers the band (mover "1") and the phone (mover "3"), sets the last two profile
		// fields to "1", then copies the server's state into the database.
		CommonResponseModel.requestForRegisterMover(app, KEEP, "1", "AA:BB:CC:DD:EE:FF", uid, "AABBCCDDEEFF");
		CommonResponseModel.requestForRegisterMover(app, KEEP, "3", "phone-1", uid, "phone-1");
		CommonResponseModel.requestForUpdateInfo(app, KEEP, uid, null, null, null, null, null, null, null, null, null, "1", "1");
		host.settle(0);
		refreshProfile(host);
		// view 1 opens the mover configuration.
		Activity home = host.launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("view", 1));

		// Picks the phone and the in-motion activity, then confirms; the app asks in a dialog
		// whose text is the Plus switch message.
		home.findViewById(R.id.iv_Mover3).performClick();
		home.findViewById(R.id.iv_IconActivityIsInMotion).performClick();
		home.findViewById(R.id.btn_Confirm).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.mover_switch_message_plus), shadowOf(ask).getMessage().toString());
		// After the negative button, the phone is the active device, the activity is "2" and the
		// home screen finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle(6);

		assertEquals("3", DatabaseHelper.getInstance(app).getDeviceActive(uid));
		assertEquals("2", DatabaseHelper.getInstance(app).getCurrentActivity(uid));
		assertTrue(home.isFinishing());
		refreshProfile(host);
		// The server also holds the switch, and the phone's step service is left running.
		assertEquals("3", DatabaseHelper.getInstance(app).getDeviceActive(uid));
		assertTrue(PedometerStepsServices.isRunning());
	}

	@Test
	public void moverConfigurationOpenedDuringAScanKeepsTheStoredMover() throws Exception {
		CommonResponseModel.requestForRegisterMover(app, KEEP, "3", "phone-1", uid, "phone-1");
		host.settle(0);
		DatabaseHelper.getInstance(app).updateActiveDevice(uid, "3", "phone-1", "1");
		// With the scanning flag set, opening the configuration changes nothing: the stored mover
		// and activity stay as they were.
		GlobalState.setScanning(true);
		host.launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("view", 1));
		host.settle(6);

		assertEquals("3", DatabaseHelper.getInstance(app).getDeviceActive(uid));
		assertEquals("1", DatabaseHelper.getInstance(app).getCurrentActivity(uid));
	}
}
