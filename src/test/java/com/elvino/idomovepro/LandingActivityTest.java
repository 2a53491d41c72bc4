/*
 * Covers four dashboard flows: level tiers as steps grow, the expired-plan reminder, Facebook
 * sharing of a new level, and the restart offered after a tracker change. setUp runs AsyncTasks
 * inline, resets AppUtils flags, signs a user up against the server and seeds plan "1", a
 * 10000-move goal and a phone device. Tests write day rows through walk, then call refreshStats or
 * pauseAndResume, and inspect labels, the "anim" and "reminderMeLater" preferences, toasts,
 * dialogs and scheduled alarms. click and pauseAndResume both let queued work run before
 * returning, so assertions see the handlers' effects.
 */
package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.receiver.RemindMeLaterReciever;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.facebook.Session;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.GlobalState;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * The same preference file the app reads; tests both seed it and inspect what the dashboard
	 * writes back.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("userId", 0);
	private final RestCallback ignore = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) {}
		public void onUpdate(Bundle data) {}
	};
	private DatabaseHelper db;
	private String uid;

	@Before
	public void setUp() throws Exception {
		// Running AsyncTasks with Runnable::run executes them on the calling thread, so their
		// results exist as soon as the starting call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppUtils.resetFlags();
		AppHost.server();
		final String[] id = new String[1];
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			// id[0] is filled only if the reply comes to onFailure; otherwise uid stays null.
			public void onFailure(Bundle data) { id[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		uid = id[0];
		prefs.edit().putString("userId", uid).commit();
		db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscriptionPlan(uid, "1");
		db.updateSubscribedMoves(uid, "10000");
		db.updateActiveDevice(uid, "3", "phone", "1");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		GlobalState.setRunning(false);
	}

	/**
	 * Stores one day summary with the given walking steps, zero for everything else and a target
	 * of 10000. Gson accepts this lenient JSON with unquoted names and single quotes. The test
	 * below relies on a second call for the same date replacing the first: its 74 % for 9000
	 * counts 9000 alone, not 12000.
	 */
	private void walk(String date, int steps) {
		db.saveDayData(uid, new Gson().fromJson("{date:'" + date + "',ws:'" + steps + "',rs:'0',cs:'0',wc:'0',rc:'0',cc:'0',"
				+ "wd:'0',rd:'0',cd:'0',wt:'0',rt:'0',ct:'0',target:'10000'}", ActivityStatusDataModel.class));
	}

	private String level(LandingActivity landing) {
		return ((TextView) landing.findViewById(R.id.level_lbl)).getText().toString();
	}

	@Test
	public void levelTiersAreStoredAsPointsGrow() throws Exception {
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		host.settle(2);
		// With no steps stored, the dashboard shows the first tier.
		assertEquals("ZOMBIE", level(landing));
		String[] anims = app.getResources().getStringArray(R.array.qrCode_listData);
		// "anim" holds the qrCode_listData entry for the current tier: index 0 for ZOMBIE, 1 for
		// COUCH POTATO and 5 for HERO.
		assertEquals(anims[0], prefs.getString("anim", null));

		walk(AppUtils.todayDate(), 3000); // 3000 / 10000 * 83 = 24 %
		landing.refreshStats();
		assertEquals("COUCH POTATO", level(landing));
		assertEquals(anims[1], prefs.getString("anim", null));
		// Reaching a new tier also shows a toast naming it.
		assertEquals(app.getString(R.string.landing_level_reached, "COUCH POTATO"), ShadowToast.getTextOfLatestToast());

		walk(AppUtils.todayDate(), 9000); // 74 %
		landing.refreshStats();
		assertEquals("HERO", level(landing));
		assertEquals(anims[5], prefs.getString("anim", null));
	}

	@Test
	public void subscriptionCheckStoresDaysThenRemindsOfAnExpiredPlan() throws Exception {
		String yesterday = AppUtils.yesterdayDate();
		// Writes yesterday's 1234 steps straight to the server so the dashboard's download has a
		// day to bring back; in the form-encoded ts, "+" decodes to a space and %23 to "#", giving
		// "<yesterday> 10#00#00".
		post("/amrt", "uid=" + uid + "&ws=1234&ts=" + yesterday + "+10%2300%2300");
		AppHost.server().addPromoCode("OLD", 30);
		// A subscription with promo OLD that started on 2000-01-01 has long expired, which the
		// reminder below depends on.
		CommonResponseModel.requestForSubScription(app, "2000-01-01", ignore, uid, "OLD");
		host.settle(0);

		// no local days yet: the last 30 days come from the server
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		host.settle(1);
		// Yesterday's server reading now sits in the local day summary, so the download wrote it
		// to the database.
		assertEquals("1234", db.getDaySummary(uid, yesterday).getUser_steps());

		// now the plan check runs: expired, so the reminder; "later" arms the reminder alarm
		pauseAndResume(landing);
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.landing_plan_expired), shadowOf(reminder).getMessage().toString());
		// The negative button is "later": it sets reminderMeLater and schedules
		// RemindMeLaterReciever.
		click(reminder, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("reminderMeLater", false));
		assertTrue(alarmFor(RemindMeLaterReciever.class));

		// the alarm ends the period; "pay" opens the payment screen
		prefs.edit().putBoolean("reminderMeLater", false).commit();
		pauseAndResume(landing);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(PaymentActivity.class, host.settle(1).getClass());
		// The default of true means a missing key would fail this check, so the flag must be
		// stored as false.
		assertTrue(!prefs.getBoolean("reminderMeLater", true));
	}

	@Test
	public void newLevelIsSharedThroughFacebook() throws Exception {
		prefs.edit().putBoolean("isFacebookSharingEnable", true).commit();
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "helperCallbacks")).clear();
		Session.setTestUser("42", "Ann", "Lee", "ann@example.org");
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		host.settle(2);
		// 5000 / 10000 * 83 = 41.5 %, a new tier, which with sharing enabled raises the share
		// question.
		walk(AppUtils.todayDate(), 5000);
		landing.refreshStats();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.landing_share_question), shadowOf(share).getMessage().toString());
		click(share, DialogInterface.BUTTON_POSITIVE);
		host.settle(1);
		// login, "me", then the feed dialog, which posts the story for the logged-in user
		assertEquals(app.getString(R.string.share_post_id), ShadowToast.getTextOfLatestToast());
		// After posting, the session is expected to be closed again.
		assertTrue(!Session.getActiveSession().isOpened());
		Session.setTestUser(null, null, null, null);
	}

	@Test
	public void trackerChangeOffersARestart() throws Exception {
		// The flag is set before launch so the dashboard offers the restart as it starts.
		AppFlags.setTrackerChanged(true);
		host.launch(LandingActivity.class, null);
		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.landing_restart), shadowOf(restart).getMessage().toString());
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so a System.exit inside the click handler unwinds as a
		// SecurityException instead of ending the test JVM; the empty checkPermission lets every
		// other check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			click(restart, DialogInterface.BUTTON_POSITIVE);
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored in finally, so later tests run without the exit
			// guard.
			System.setSecurityManager(before);
		}
		// Before exiting, the restart schedules an alarm that reopens SplashActivity.
		assertTrue(alarmFor(SplashActivity.class));
	}

	/**
	 * True when any alarm scheduled on the AlarmManager holds a PendingIntent whose component is
	 * the given class, compared by class name; an alarm whose intent has no component throws
	 * NullPointerException here.
	 */
	private boolean alarmFor(Class<?> target) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return true;
		return false;
	}

	/**
	 * Idling the main looper after the click runs the work the dialog handler posts, so its
	 * effects are visible when click returns.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pausing and resuming through instrumentation replays the lifecycle on the same activity
	 * without recreating it; settle(1) then picks up what onResume starts.
	 */
	private void pauseAndResume(LandingActivity landing) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(landing);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
		host.settle(1);
	}

	/**
	 * Sends a raw POST to rest_base_url plus path; the body must already be form-encoded. Reading
	 * the response stream completes the request, and an HTTP error status surfaces as an
	 * IOException.
	 */
	private void post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.rest_base_url) + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		c.getInputStream().close();
	}
}
