/*
 * Runs the app's band features against a Band object that advertises at a fixed address and
 * records every value the app writes to it, with the characteristic uuid. setUp stores user "42"
 * in the preferences and the database; band() then saves a profile whose active mover is the given
 * type and returns the advertising band. Tests launch the dashboard through AppHost, let time pass
 * with settle or waitFor, and then check stored rows through raw SQL sums, the "currentWbData"
 * preferences, or the frames in band.writes. Types "1", "4" and "2" are used for the Plus, Pulse
 * and Go flows, as the test names show.
 */
package com.elvino.idomovepro.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.fragments.AlarmsSettingFragment;
import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccount;
import com.elvino.idomovepro.model.Others;
import com.elvino.idomovepro.model.PersonalInfo;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import standin.band.Band;
import unnamed.BleConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

	/**
	 * Used as the mover udid, the active device address and the band's own address, so the device
	 * the app looks for is this band.
	 */
	static final String ADDRESS = "C0:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private DatabaseHelper db;

	@Before
	public void setUp() {
		// The id must match the rows inserted below and those band() saves, since the app reads
		// the current user from these preferences.
		app.getSharedPreferences("userId", 0).edit().putString("userId", "42").commit();
		db = DatabaseHelper.getInstance(app);
		db.insertUserInfo("42", "Ann", "Lee", "123", "ann@example.org");
	}

	/** A user of 170 cm and 70 kg whose active mover is the band of the given type. */
	private Band band(String type, String name) {
		GetPersonalInformationModel profile = new GetPersonalInformationModel();
		PersonalInfo info = new PersonalInfo();
		info.setFirst_name("Ann");
		info.setDob("1990-05-01");
		MyAccount account = new MyAccount();
		account.setBuddy_type("Tony");
		account.setGender("f");
		account.setHeight("170 cm");
		account.setWeight("70 kg");
		account.setMoves("8000");
		account.setSubscription_type("1");
		Others others = new Others();
		others.setActive_mover(type);
		others.setCurrent_activity("1");
		Mover mover = new Mover();
		mover.setName(type);
		mover.setUdid(ADDRESS);
		profile.setPersonalInfo(info);
		profile.setMyAccount(account);
		profile.setOthers(others);
		profile.setMover(new Mover[]{mover});
		// Both the profile and the active-device row carry the same type and address; the active
		// device is what decides which band service the dashboard starts.
		db.saveUserProfile("42", profile);
		db.updateActiveDevice("42", type, ADDRESS, "1");
		return new Band(type, name, ADDRESS).advertise();
	}

	/**
	 * Launches the dashboard and lets the given seconds pass; 40 s is used where a connect plus a
	 * history read must finish before the checks.
	 */
	private LandingActivity dashboard(int seconds) throws Exception {
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		host.settle(seconds);
		return landing;
	}

	/**
	 * The preferences where live band values such as "currentWbSteps" and the last sync time are
	 * kept.
	 */
	private SharedPreferences current() {
		return app.getSharedPreferences("currentWbData", 0);
	}

	/** The band row the app stores when it paired: the history walk starts from its date and hour. */
	private void pairedAt(int daysAgo, int hour) {
		WristBandDataResponseModel row = new WristBandDataResponseModel();
		String date = day(daysAgo);
		row.setDateSave(date);
		row.setPairDate(date);
		// Hours are zero-padded, e.g. 8 becomes "08", matching the hour = '08' queries below;
		// minutes are stored unpadded.
		row.setHourSave(String.format(Locale.US, "%02d", hour));
		row.setPairHour(String.format(Locale.US, "%02d", hour));
		row.setMinuteSave("0");
		row.setSteps("0");
		row.setCalory("0");
		row.setDistance("0");
		row.setTime("0");
		row.setPairSteps("0");
		row.setPairCalory("0");
		row.setPairDistance("0");
		db.insertWristBandData("42", row);
	}

	/**
	 * Today minus the given days as yyyy-MM-dd, e.g. day(0) is today and day(2) two days before.
	 */
	private String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/**
	 * Meant for aggregate queries, which always return one row; SQLite's total() gives 0.0 rather
	 * than null when no rows match, so getInt reads 0 when nothing was stored.
	 */
	private int total(String sql, String... args) {
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int total = c.getInt(0);
		c.close();
		return total;
	}

	private int steps(String date) {
		return total("select total(steps_walking) from hourlydata where date = ?", date);
	}

	@Test
	public void plusConnectsReadsHourlyHistoryThenLiveSteps() throws Exception {
		Band band = band("1", "X6");
		pairedAt(2, 10);
		// Read against the checks below: 600 steps two days back at hour 12 and 900 one day back
		// at hour 8.
		band.history.hour(2, 12, 600).hour(1, 8, 900);
		// reopened days later on a band that counted today's steps: the count it holds must not hide the days between
		band.steps = 1200;
		dashboard(40);

		// Each history hour lands on its own day, none on today.
		assertEquals(600, steps(day(2)));
		assertEquals(900, steps(day(1)));

		// Live readings go first to the preferences as text, then into the day summary for today.
		band.steps = 1500;
		host.settle(10);
		assertEquals("1500", current().getString("currentWbSteps", null));
		band.steps = 1700;
		host.settle(10);
		assertEquals("1700", db.getDaySummary("42", day(0)).getUser_steps());
	}

	@Test
	public void dashboardAsksABandUserToSwitchBluetoothOn() throws Exception {
		band("1", "X6");
		// With the adapter switched off, the dashboard shows the Bluetooth dialog and the Plus
		// service is never created.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		dashboard(2);
		assertEquals(app.getString(R.string.landing_bluetooth_off), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(BLeServiceIdomovePlus.instance);
	}

	@Test
	public void pulseReadsHistoryWithStepsSleepAndHeartRateThenLiveData() throws Exception {
		Band band = band("4", "A6");
		pairedAt(1, 20);
		// Read against the checks below: after kind, days back, hour and minute come values that
		// are summed, e.g. 10+20+30 = 60 steps at hour 08 today, 70+72 = 142 heart beats at hour
		// 9, and 3+0+5 = 8 on the paired day.
		band.history.minutes(2, 1, 22, 0, 3, 0, 5).minutes(2, 0, 8, 0, 10, 20, 30).minutes(3, 0, 9, 0, 70, 72);
		// last synced two hours ago: the app reads the history once connected
		current().edit().putLong("lastSyncWbDataTimestamp", System.currentTimeMillis() - 7200000).commit();
		LandingActivity landing = dashboard(40);
		band.steps = 2400;
		host.settle(10);

		// same day as the last stored row: sleep; a later day: steps
		assertEquals(8, total("select total(sleep_tracker) from hourlydata where date = ?", day(1)));
		assertEquals(60, total("select total(steps_walking) from hourlydata where date = ? and hour = '08'", day(0)));
		assertEquals(142, total("select total(HeartBeatSave) from heartBeatData where dateSave = ?", day(0)));
		assertEquals(2400, steps(day(0)));

		band.steps = 2500;
		band.heartRate = 75;
		host.settle(10);
		assertEquals(2500, steps(day(0)));
		// The live heart rate shows on the dashboard's heart rate panel.
		assertTrue(AppHost.texts(landing.heartRatePanel).contains("75 bpm"));

		// two hours later the next live steps start a second read: the band hands over only what it recorded since
		band.history.minutes(3, 0, 10, 0, 80);
		current().edit().putLong("lastSyncWbDataTimestamp", System.currentTimeMillis() - 7200000).commit();
		band.steps = 2600;
		host.settle(10);
		// HeartBeatSave <> 75 leaves out the live reading, so only the 80 from the second read
		// counts; the hour 08 steps and hour 9 beats keep their earlier sums, so the second read
		// did not repeat the first.
		assertEquals(80, total("select total(HeartBeatSave) from heartBeatData where dateSave = ? and hourSave = 10 and HeartBeatSave <> 75", day(0)));
		assertEquals(60, total("select total(steps_walking) from hourlydata where date = ? and hour = '08'", day(0)));
		assertEquals(142, total("select total(HeartBeatSave) from heartBeatData where dateSave = ? and hourSave = 9 and HeartBeatSave <> 75", day(0)));

		// With caller id on, a ringing call must produce one command frame and one text write.
		app.getSharedPreferences("userId", 0).edit().putBoolean("isCallerIdNotificationEnable", true).commit();
		phone(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(sent(band, 0x61, 0, 1, 1));
		assertEquals(1, writes(band, "ffe2"));
	}

	@Test
	public void pulseInThePhonesBondedListIsConnected() throws Exception {
		Band band = band("4", "A6");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Putting the band's address in the bonded set tests the connect path for a band the phone
		// already knows.
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(adapter.getRemoteDevice(ADDRESS))));
		dashboard(40);
		band.steps = 900;
		host.settle(10);
		assertEquals("900", current().getString("currentWbSteps", null));
	}

	/** Whether the app wrote a command frame whose body starts with these bytes. */
	private static boolean sent(Band band, int... body) {
		for (Band.Write w : band.writes) {
			// Only ffe4 writes count; a frame must hold two bytes before the body and at least two
			// after it, so the body is compared from index 2.
			boolean match = w.uuid.equals("ffe4") && w.value.length >= body.length + 4;
			for (int i = 0; match && i < body.length; i++) {
				// Each expected value is cast to byte, because bytes are signed and a value such
				// as 0x81 would not equal its int.
				match = w.value[2 + i] == (byte) body[i];
			}
			if (match) {
				return true;
			}
		}
		return false;
	}

	/** How many values the app wrote to a characteristic (ffe2: notification texts). */
	private static int writes(Band band, String uuid) {
		int n = 0;
		for (Band.Write w : band.writes) {
			n += w.uuid.equals(uuid) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sets the call state on the telephony shadow before broadcasting, so receivers that read it
	 * see the new state; one second lets them write to the band.
	 */
	private void phone(int state) throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+31641600986"));
		host.settle(1);
	}

	@Test
	public void callsSmsAndAppNotificationsAreRelayedToTheBand() throws Exception {
		Band band = band("1", "X6");
		app.getSharedPreferences("userId", 0).edit().putBoolean("isCallerIdNotificationEnable", true)
				.putBoolean("isSmsNotificationEnable", true).putBoolean("isNotificationEnable", true).commit();
		dashboard(40);

		phone(TelephonyManager.CALL_STATE_RINGING);
		// Ringing ends the command body with 1 and the return to idle with 2, and each adds one
		// more text on ffe2.
		assertTrue(sent(band, 0x61, 0, 1, 1));
		assertEquals(1, writes(band, "ffe2"));
		phone(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(sent(band, 0x61, 0, 1, 2));
		assertEquals(2, writes(band, "ffe2"));

		receiveSms();
		host.settle(1);
		// An SMS ends the body with 0, 4 and adds the third text.
		assertTrue(sent(band, 0x61, 0, 0, 4));
		assertEquals(3, writes(band, "ffe2"));

		// The listener service is built directly and called by the test, not bound by the system.
		NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
		listener.onNotificationPosted(facebook(new Notification.Builder(app).setContentTitle("Bea").setContentText("Hi")));
		host.settle(1);
		// the text follows five seconds after the command, and the listener returned meanwhile
		assertEquals(3, writes(band, "ffe2"));
		host.settle(5);
		assertEquals(4, writes(band, "ffe2"));
		// a summary without body text goes with an empty one
		listener.onNotificationPosted(facebook(new Notification.Builder(app).setContentTitle("Bea")));
		// Six seconds cover the five-second delay between command and text.
		host.settle(6);
		assertEquals(5, writes(band, "ffe2"));
	}

	/**
	 * Wraps the built notification under a fixed package name with id 1 for the current user, as a
	 * posted notification would arrive.
	 */
	private static StatusBarNotification facebook(Notification.Builder note) {
		return new StatusBarNotification("com.facebook.katana", "com.facebook.katana", 1, null, 0, 0, note.build(), Process.myUserHandle(), null, 0);
	}

	@Test
	public void smsArrivingBeforeThePlusServiceRunsIsSentAsAnSms() throws Exception {
		Band band = band("1", "X6");
		app.getSharedPreferences("userId", 0).edit().putBoolean("isSmsNotificationEnable", true).commit();
		receiveSms();
		// No dashboard is launched here, so the SMS arrival itself must start the Plus service;
		// waitFor allows up to 30 s for the first text.
		host.waitFor(() -> writes(band, "ffe2") > 0, 30);
		assertTrue(sent(band, 0x61, 0, 0, 4));
		assertEquals("How are you?", BLeServiceIdomovePlus.instance.notificationBody);
	}

	/** A GSM deliver PDU: from +31641600986, "How are you?" */
	private void receiveSms() {
		Bundle sms = new Bundle();
		sms.putSerializable("pdus", new Object[]{hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")});
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(sms));
	}

	/**
	 * Two hex digits per byte, e.g. "FF" parses to 255 and casts to -1; an odd-length string would
	 * drop its last digit.
	 */
	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Keeps ffe4 writes of exactly 11 bytes with 0x22 at index 2, in the order they were written.
	 */
	private static List<byte[]> alarmFrames(Band band) {
		List<byte[]> frames = new ArrayList<>();
		for (Band.Write w : band.writes) {
			if (w.uuid.equals("ffe4") && w.value.length == 11 && w.value[2] == 0x22) {
				frames.add(w.value);
			}
		}
		return frames;
	}

	/**
	 * The extra "view" 8 makes HomeActivity show the alarm screen in its content frame; the cast
	 * fails if another fragment is there.
	 */
	private AlarmsSettingFragment openAlarms() {
		HomeActivity home = (HomeActivity) host.launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("view", 8));
		return (AlarmsSettingFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content_frame);
	}

	/** Alarm 0 on, on Mondays at 7:30, as the user sets it on the alarm screen. */
	private void mondayAt730(AlarmsSettingFragment alarms, boolean withDay) {
		// Row 0 is alarm 0, the one the frame checks below look at.
		View row = alarms.alarmContainer.getChildAt(0);
		((Switch) row.findViewById(R.id.alarmsEnableToggle)).setChecked(true);
		if (withDay) {
			row.findViewById(R.id.alarmsLinearMonday).performClick();
		}
		row.findViewById(R.id.alarmsTimeText).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The hour is given on a 24-hour clock.
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Saving an enabled alarm without a day is refused; with Monday (bit 0 beside the enabled bit 7) all eight slots are written. */
	private void alarmsAreWritten(String type, String name) throws Exception {
		final Band band = band(type, name);
		dashboard(40);
		AlarmsSettingFragment alarms = openAlarms();
		View save = alarms.getView().findViewById(R.id.alarmsSaveButton);

		mondayAt730(alarms, false);
		save.performClick();
		// An enabled alarm with no day is refused with a dialog, and even after two seconds no
		// alarm frame was written.
		assertEquals(alarms.getString(R.string.invalidAlarms), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		host.settle(2);
		assertEquals(0, alarmFrames(band).size());

		alarms.alarmContainer.getChildAt(0).findViewById(R.id.alarmsLinearMonday).performClick();
		save.performClick();
		final String saved = alarms.getString(R.string.alarm_saved);
		// Waits up to 15 s for the saved dialog, which comes only after the writes.
		host.waitFor(() -> saved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 15);

		byte[] first = alarmFrames(band).get(0);
		assertEquals(8, alarmFrames(band).size());
		// Index 3 is the alarm number 0, then 0x81 = enabled bit 7 (0x80) plus Monday bit 0
		// (0x01), then 7 and 30; & 0xFF keeps toHexString from printing a signed byte as ffffff81.
		assertEquals("0 81 7 30", first[3] + " " + Integer.toHexString(first[5] & 0xFF) + " " + first[6] + " " + first[7]);
		assertEquals(saved, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void alarmsAreWrittenToThePlus() throws Exception {
		alarmsAreWritten("1", "X6");
	}

	@Test
	public void alarmsAreWrittenToThePulse() throws Exception {
		alarmsAreWritten("4", "A6");
	}

	@Test
	public void goShowsThePairCodeThenReadsHistoryAndLiveData() throws Exception {
		final Band band = band("2", "Vidonn-1");
		// The show-code request for this address makes one write to ffa8.
		new BleConnectionManager().sendShowCodeIntent(app, "4711", ADDRESS);
		host.settle(10);
		assertEquals(1, writes(band, "ffa8"));

		pairedAt(4, 10);
		// History for three days back at hour 9 and for today at hour 1, read once the dashboard
		// connects.
		band.history.hour(3, 9, 700).hour(0, 1, 50);
		band.steps = 800;
		dashboard(10);
		host.waitFor(() -> steps(day(3)) > 0, 30);
		assertEquals(700, steps(day(3)));

		// the app reads the live data every 10 s and books what the band counted since
		final int before = steps(day(0));
		// Raising the band's count by 100 must add exactly 100 to today within 25 s, the gap the
		// live reads leave.
		band.steps += 100;
		host.waitFor(() -> steps(day(0)) > before, 25);
		assertEquals(before + 100, steps(day(0)));

		// alarms go to the Go in two groups of four: ring mode, enabled << 7 | day bits (Monday 0x20), hour, minute
		AlarmsSettingFragment alarms = openAlarms();
		mondayAt730(alarms, true);
		alarms.alarmContainer.getChildAt(0).findViewById(R.id.alarmHiddenNameText).performClick();
		AlertDialog label = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(label).getView()).setText("Gym");
		label.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alarms.getView().findViewById(R.id.alarmsSaveButton).performClick();
		// the band is written off the UI thread: the click returns at once, with the dialog up
		assertEquals(0, writes(band, "ffa5"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		// Two ffa5 writes, one per group of four alarms.
		host.waitFor(() -> writes(band, "ffa5") == 2, 15);
		// 0xa0 = 0x80 for enabled plus 0x20 for Monday, then 7 and 30.
		assertEquals("a0 7 30", firstAlarm(band));

		// reopened, a Tuesday ticked but not saved is dropped when the screen comes back, and the stored label stays
		alarms = openAlarms();
		alarms.alarmContainer.getChildAt(0).findViewById(R.id.alarmsLinearTuesday).performClick();
		// A pause and resume cycle is what makes the screen reload its alarms.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.current);
		host.settle(0);
		alarms.getView().findViewById(R.id.alarmsSaveButton).performClick();
		// The second save adds another two writes, and alarm 0 still has only Monday.
		host.waitFor(() -> writes(band, "ffa5") == 4, 15);
		assertEquals("a0 7 30", firstAlarm(band));
		assertEquals("Gym", db.loadAlarms("42").getLabels()[0]);
	}

	/** Alarm 0 as last written to the Go: enabled << 7 | day bits, hour, minute. */
	private static String firstAlarm(Band band) {
		String last = null;
		for (Band.Write w : band.writes) {
			if (w.uuid.equals("ffa5") && w.value[1] == 0) {
				last = Integer.toHexString(w.value[3] & 0xFF) + " " + w.value[4] + " " + w.value[5];
			}
		}
		return last;
	}

	/** Keeps a copy of each message the Plus service's handler gets, then lets it handle it. */
	private List<Message> watchPlusMessages() {
		final List<Message> seen = new ArrayList<>();
		// This local name shadows the field and holds the service's current handler, which still
		// handles every message.
		final Handler app = BLeServiceIdomovePlus.uiHandler;
		BLeServiceIdomovePlus.uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the original is recycled after
				// dispatch and its fields would be cleared.
				seen.add(Message.obtain(msg));
				app.handleMessage(msg);
			}
		};
		return seen;
	}

	/**
	 * The obj of each message with the given what, in the order the messages were handled.
	 */
	private static List<Object> objects(List<Message> messages, int what) {
		List<Object> out = new ArrayList<>();
		for (Message m : messages) {
			if (m.what == what) {
				out.add(m.obj);
			}
		}
		return out;
	}

	@Test
	public void batteryShowsOnTheDashboardAndDeviceInfoIsRead() throws Exception {
		Band band = band("1", "X6");
		band.battery = 64;
		LandingActivity landing = dashboard(40);
		// The battery percentage appears somewhere in the dashboard's texts and is also kept as an
		// int preference.
		assertTrue(AppHost.texts(landing.getWindow().getDecorView()).contains("64%"));
		assertEquals(64, app.getSharedPreferences("userId", 0).getInt("TrackerBatteryStatus", 0));

		// the version reads have no caller in the app: the run calls them
		List<Message> messages = watchPlusMessages();
		BLeServiceIdomovePlus plus = BLeServiceIdomovePlus.instance;
		plus.readFirmwareVersion();
		plus.readHardwareVersion();
		plus.readSoftwareVersion();
		host.settle(1);
		// Each read answers with a what 0 message carrying its text, in call order.
		assertEquals(Arrays.<Object>asList("Firmware version=1.0.7", "Hardware version=X6-HW2", "Soft version=2.1"), objects(messages, 0));
	}

	@Test
	public void firmwareUpdateRunsWithProgressToTheEnd() throws Exception {
		Band band = band("1", "X6");
		dashboard(40);
		// a test-made image: 256-byte header (name, build time, version, size LE, CRC), then 110 bytes
		byte[] file = new byte[256 + 110];
		System.arraycopy("X6 test image".getBytes(), 0, file, 0, 13);
		file[16] = 0x07;
		file[17] = (byte) 0xE8;
		file[24] = 1;
		file[28] = 110;
		// Body bytes are i cast to byte, so index 256 gives 0 and the body runs 0 to 109.
		for (int i = 256; i < file.length; i++) {
			file[i] = (byte) i;
		}
		List<Message> messages = watchPlusMessages();
		// Message 20 with the image starts the update; waitFor allows 15 s for the validate state
		// to reach 2.
		BLeServiceIdomovePlus.uiHandler.obtainMessage(20, file).sendToTarget();
		host.waitFor(() -> BLeServiceIdomovePlus.getValidateState(BLeServiceIdomovePlus.instance) == 2, 15);

		assertEquals(7, objects(messages, 11).get(0));
		assertEquals(Integer.valueOf(6), objects(messages, 12).get(objects(messages, 12).size() - 1));
		// The band must receive exactly the 110 body bytes, without the 256-byte header.
		assertTrue(Arrays.equals(Arrays.copyOfRange(file, 256, file.length), band.firmware()));
		Band.Write last = band.writes.get(band.writes.size() - 1);
		// The last write of the run is to fff1 and starts with 4.
		assertEquals("fff1 4", last.uuid + " " + last.value[0]);
	}

	@Test
	public void silentSportAndSmartModesAreWrittenToThePulse() throws Exception {
		Band band = band("4", "A6");
		dashboard(40);

		// The extra "view" 9 opens the screen that holds the heart rate, sport and smart toggles.
		HomeActivity home = (HomeActivity) host.launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("view", 9));
		home.findViewById(R.id.toggleHr_monitor).performClick();
		home.findViewById(R.id.toggleSport_mode).performClick();
		host.settle(1);
		// The sport toggle writes a frame whose body is 0x20, 0x10, 1, and the smart toggle one
		// ending in 2.
		assertTrue(sent(band, 0x20, 0x10, 1));
		home.findViewById(R.id.toggleSmart_mode).performClick();
		host.settle(1);
		assertTrue(sent(band, 0x20, 0x10, 2));

		// nothing in the app starts the silent-mode chain: the run starts it on the screen that holds it
		app.getSharedPreferences("userId", 0).edit().putBoolean("isSilentModeEnable", true).commit();
		SettingFragmentNew settings = new SettingFragmentNew();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, settings).commitNow();
		settings.scheduleRefresh();
		host.settle(1);
		// The silent-mode chain writes two frames, one for each body checked.
		assertTrue(sent(band, 0x20, 5, 0, 0, 1, 0));
		assertTrue(sent(band, 0x20, 2, 0, 0, 0, 0));
	}
}
