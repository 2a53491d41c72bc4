/*
 * Drives the app's alarm-triggered receivers under Robolectric against the local test server,
 * checking what each alarm leaves behind: uploaded hours, a notification, an opened screen, a
 * fetched target or a dialog shown again. setUp signs a user up through the server, then stores
 * that user's profile, plan, target and device in the local database. Every test opens the
 * dashboard so that it arms the alarms. fire finds the scheduled alarm whose intent names a
 * receiver class, fires it through the shadow alarm manager and lets the host settle, and alarmOf
 * is used again afterwards to check that an alarm for that receiver is still scheduled. tearDown
 * resets the process-wide flags and the default time zone that the tests change.
 */
package com.elvino.idomovepro.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.UpdateLevelAnimationActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.elvino.idomovepro.utils.AlertDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.FlagStore;
import unnamed.GlobalState;
import unnamed.RestCallback;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * The default zone is captured when the test object is built, so tearDown can restore it after
	 * the level-reminder test shifts it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * A no-op callback for requests made only for their effect on the server.
	 */
	private final RestCallback ignore = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) {}
		public void onUpdate(Bundle data) {}
	};
	private String uid;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		// background steps of the receivers' tasks run at once, so settle sees their results
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a new process: nothing armed yet
		GlobalState.setRunning(false);
		// Brings up the test server that the sign-up request below goes to.
		AppHost.server();
		final String[] id = new String[1];
		// The new account's uid is read in onFailure, because in these tests that is the callback
		// that carries the parsed reply; onSuccess is left empty.
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			public void onFailure(Bundle data) { id[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		// Settling runs the queued request, so id[0] is filled before it is read on the next line.
		host.settle(0);
		uid = id[0];
		// Marks this uid as the signed-in user, in the same preference that the sign-in tests
		// read.
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		db = DatabaseHelper.getInstance(app);
		// These are the local records the dashboard and receivers read: a profile, plan 1, a daily
		// target of 10000 moves and an active device.
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscriptionPlan(uid, "1");
		db.updateSubscribedMoves(uid, "10000");
		db.updateActiveDevice(uid, "3", "phone", "1");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		FlagStore.setFinished(false);
		AppSettings.showAlert = false;
		SettingsStore.setSharingEnabled(false);
		TimeZone.setDefault(zone);
	}

	/** The dashboard arms the background alarms. */
	private void start() throws Exception {
		host.launch(LandingActivity.class, null);
		host.settle(1);
	}

	/**
	 * Returns the first scheduled alarm whose saved intent names the given receiver class, or null
	 * if there is none; alarms whose intent has no explicit component are skipped.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarmOf(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			if (target.getComponent() != null && receiver.getName().equals(target.getComponent().getClassName()))
				return alarm;
		}
		return null;
	}

	/** Lets the time of receiver's alarm come: the host fires it and runs what follows. */
	private void fire(Class<?> receiver) throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(receiver);
		// Fails the test with the receiver's name instead of passing null to fireAlarm.
		if (alarm == null)
			fail(receiver.getSimpleName() + " is not armed");
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		host.settle(1);
	}

	/** One hour of walking saved as the trackers save it. */
	private void saveHour(int dayOffset, int hour, String steps) {
		// The row is dated dayOffset days from today in local time, so -1 gives yesterday's
		// yyyy-MM-dd, and the hour is padded to two digits, so 7 becomes "07".
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, dayOffset);
		AggregateHourlyDataModel m = new AggregateHourlyDataModel();
		m.setUser_date(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		m.setUser_hour(String.format("%02d", hour));
		m.setUser_steps_walking(steps);
		m.setUser_calories_walking("1");
		m.setUser_time_walking("1");
		m.setUser_dist_walking("1");
		m.setUser_steps_running("0");
		m.setUser_calories_running("0");
		m.setUser_time_running("0");
		m.setUser_dist_running("0");
		m.setUser_steps_cycling("0");
		m.setUser_calories_cycling("0");
		m.setUser_time_cycling("0");
		m.setUser_dist_cycling("0");
		// The row is saved as unsent, so hasUnsentHourlyData reports it until an upload marks it
		// sent.
		m.setSent_to_server(false);
		db.insertAggregateHourlyData(uid, m, "test");
	}

	@Test
	public void unsentHoursAreUploadedOnTheirAlarmAndMarkedSent() throws Exception {
		start();
		// saved during a band's history sync, which holds the upload back
		FlagStore.setFinished(true);
		// yesterday's hours, none with this hour's number: the app keeps that one back as in progress
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The modulo wraps the hours past midnight: at 23 h the two hours are 0 and 1, and never
		// 23.
		saveHour(-1, (now + 1) % 24, "100");
		saveHour(-1, (now + 2) % 24, "200");
		assertTrue(db.hasUnsentHourlyData(uid));

		fire(HourlySendDataReceiver.class);

		// Both rows are marked sent, and an alarm for the receiver is still scheduled after it
		// ran.
		assertFalse(db.hasUnsentHourlyData(uid));
		assertTrue(alarmOf(HourlySendDataReceiver.class) != null);
	}

	@Test
	public void syncReminderNotifiesWhenHoursWaitAndItsTapUploadsThem() throws Exception {
		start();
		FlagStore.setFinished(true);
		// three waiting hours are enough for the reminder
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Saves hours now+1 to now+3 of yesterday, wrapping at 24.
		for (int hour = 1; hour < 4; hour++)
			saveHour(-1, (now + hour) % 24, "50");

		fire(SyncReminderReceiver.class);

		// The reminder is looked up by the fixed id it is posted under.
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101111111);
		assertEquals(app.getString(R.string.sync_a_title), reminder.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(reminder.extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(R.string.sync_reminder_msg1)));
		// Sending the notification's content intent acts as the user's tap, and settling runs the
		// upload it starts.
		reminder.contentIntent.send();
		host.settle(1);
		assertFalse(db.hasUnsentHourlyData(uid));
	}

	@Test
	public void levelReminderOpensTheLevelScreenAfterActiveHours() throws Exception {
		// noon here: inside the reminder's 6-22 h window
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		start();
		FlagStore.setFinished(true);
		// Saves hours 11 to 13 of today, in the shifted zone.
		for (int hour = 11; hour < 14; hour++)
			saveHour(0, hour, "150");

		fire(LevelUpdateRemiderReceiver.class);

		// The receiver brings the level screen to the front, with the extra that marks it as
		// opened from the reminder.
		assertEquals(UpdateLevelAnimationActivity.class, host.current.getClass());
		assertTrue(host.current.getIntent().getBooleanExtra("isFromLevelRemider", false));
	}

	@Test
	public void dailyTargetAlarmFetchesTheTargetAndRearms() throws Exception {
		start();
		// the user sets an own daily target on the server
		CommonResponseModel.requestForSubScription(app, ignore, uid, "9000", AppUtils.todayDate());
		host.settle(0);

		fire(DailySetTargetReceiver.class);

		assertEquals("9000", db.getSubscribedMoves(uid));
		assertTrue(alarmOf(DailySetTargetReceiver.class) != null);
	}

	@Test
	public void remindMeLaterBringsThePaymentReminderBack() throws Exception {
		// a one-day promo plan that ended long ago
		AppHost.server().addPromoCode("TRIAL", 1);
		// Subscribes with the one-day code from a fixed start date in the past, so the plan has
		// expired by now.
		CommonResponseModel.requestForSubScription(app, "2020-01-01", ignore, uid, "TRIAL");
		saveHour(-1, 10, "100");
		start();
		// Opening the dashboard shows the expired-plan reminder.
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.landing_plan_expired), shadowOf(reminder).getMessage().toString());
		// Clicks the negative button; fire below fails unless the RemindMeLaterReciever alarm is
		// armed by then.
		reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle(0);

		fire(RemindMeLaterReciever.class);
		// Reopens the dashboard after the receiver has run; it must show a new dialog instance,
		// not the old one.
		start();

		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(reminder, again);
		assertEquals(app.getString(R.string.landing_plan_expired), shadowOf(again).getMessage().toString());
	}

	@Test
	public void churningDataAlertShowsOnce() throws Exception {
		start();
		// Turns the churn alert on; tearDown turns it off again.
		AppSettings.showAlert = true;
		AppUtils.startSetActivityDialogAlarm(app);
		fire(NotifyUserSetActivityDialog.class);
		Activity alert = host.current;
		assertEquals(AlertDialogActivity.class, alert.getClass());
		assertEquals(app.getString(R.string.churn_data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AppUtils.startSetActivityDialogAlarm(app);
		fire(NotifyUserSetActivityDialog.class);
		// A second firing leaves the same alert activity in front, so the alert appears only once.
		assertSame(alert, host.current);
	}
}
