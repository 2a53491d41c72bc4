/*
 * Robolectric tests for the home screen's help, privacy and about pages and for its two logout
 * buttons, run against a local API server that keeps its state in a temp JSON file. setUp starts
 * that server on a fresh path and signs a user up through SettingsTest's static helpers, and
 * tearDown stops the server and deletes the file. Each test drives the app through AppHost: it
 * launches HomeActivity with a "view" extra to pick a section, clicks a view, and calls
 * host.settle so queued requests and screen changes finish. Only then does it assert against the
 * server file, the local database, preferences and the activity stack.
 */
package com.elvino.idomovepro.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.SplashActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.TargetViewModel;
import com.elvino.idomovepro.signin.SignInFlowTest;
import com.elvino.idomovepro.tracker.TrackerSetupTest;
import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServicesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.server.ApiServer;
import unnamed.AppUtils;
import unnamed.PedometerController;

@RunWith(RobolectricTestRunner.class)
public class InfoAndLogoutTest {

	/**
	 * The Robolectric application. Preferences and the database singleton are both reached through
	 * it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tracks the activity in front (host.current) and runs pending work on settle. Each test
	 * instance gets its own.
	 */
	private final AppHost host = new AppHost();
	private ApiServer server;
	/**
	 * The server's state file, read back with SettingsTest.serverUser to see what the server
	 * received.
	 */
	private File state;
	/**
	 * Id of the user signed up in setUp. signUp also stores it under "userId" in preferences.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// The temp file is created and then deleted right away, so only a unique unused path
		// remains for the server to write to.
		state = File.createTempFile("server", ".json");
		state.delete();
		server = SettingsTest.startServer(state);
		// Mover "3" is the mover value that the logout test uses for phone step counting.
		uid = SettingsTest.signUp(host, app, "3");
	}

	@After
	public void tearDown() {
		server.stop();
		state.delete();
	}

	/**
	 * Returns the last URL the shadow recorded for the WebView with this id. Nothing waits for a
	 * page to finish loading.
	 */
	private String loaded(FragmentActivity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void helpPrivacyAndAboutShowTheirPagesAndMailtoOpensAnEmail() {
		// The extras 11 and 13 select the help and about sections. Each WebView is expected to
		// load its URL from string resources.
		assertEquals(app.getString(R.string.instruction_url), loaded(SettingsTest.home(host, 11), R.id.webView));
		assertEquals(app.getString(R.string.url_about), loaded(SettingsTest.home(host, 13), R.id.about_web));
		FragmentActivity activity = SettingsTest.home(host, 12);
		WebView web = (WebView) activity.findViewById(R.id.webV);
		assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(web).getLastLoadedUrl());

		// True means the page's client handles the mailto link itself instead of loading it. The
		// recipient comes from the part before "?" and the subject from its query.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.org?subject=Hi"));
		// Takes the intent that the mailto handler started off the activity's queue of started
		// activities.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"help@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void logoutUploadsUnsentHoursThenClearsDataAndRestarts() throws Exception {
		// an own target, this phone as mover and today's target seen, so that signing in opens the dashboard
		CommonResponseModel.requestForSubScription(app, TrackerSetupTest.KEEP, uid, "8000", AppUtils.todayDate());
		// Registers this phone as mover "3" under its device id. The two earlier requests set a
		// target of 8000 and mark today's target as seen.
		CommonResponseModel.requestForRegisterMover(app, TrackerSetupTest.KEEP, "3", "phone-1", uid, "phone-1");
		TargetViewModel.setTargetView(app, TrackerSetupTest.KEEP);
		// settle runs the three queued requests before any hourly rows are written.
		host.settle(0);
		// Today in yyyy-MM-dd, used as the date key of the unsent hourly rows below.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Two unsent rows, for hours 7 and 8 with 100 walking steps each, give logout something to
		// upload. The server later must hold exactly 2 hourly entries.
		for (String hour : new String[] {"7", "8"}) {
			AggregateHourlyDataModel row = new AggregateHourlyDataModel();
			row.setUser_date(today);
			row.setUser_hour(hour);
			row.setUser_steps_walking("100");
			row.setSent_to_server(false);
			DatabaseHelper.getInstance(app).insertAggregateHourlyData(uid, row, "");
		}
		// this phone counts the steps (mover "3", walking)
		SensorManager sensors = PedometerStepsServicesTest.stepDetector();
		// Starts step counting on the stubbed SensorManager. Asserting one listener before logout
		// makes the zero count afterwards show that logout stopped the pedometer.
		new PedometerController().startPedometer("pair", app, 1);
		host.settle(0);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Section 14 holds the logout buttons.
		FragmentActivity activity = SettingsTest.home(host, 14);
		activity.findViewById(R.id.localLogoutButton).performClick();
		// Lets the upload, the logout request and the restart into SplashActivity all complete
		// before anything is checked.
		host.settle(0);

		assertEquals(0, shadowOf(sensors).getListeners().size());
		// After logout the local hourlydata table must be empty.
		Cursor rows = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("select * from hourlydata", null);
		assertEquals(0, rows.getCount());
		rows.close();

		// Both unsent hours reached the server before the local data was cleared, and the server
		// marks the user logged out.
		assertEquals(2, SettingsTest.serverUser(state, uid).getAsJsonObject("hourly").size());
		assertEquals("0", SettingsTest.serverUser(state, uid).get("logged_in").getAsString());
		assertNull(app.getSharedPreferences("userId", 0).getString("userId", null));
		assertTrue(activity.isFinishing());
		assertTrue(host.current instanceof SplashActivity);
		// SplashActivity must be started with FLAG_ACTIVITY_CLEAR_TASK, so the old home task is
		// not kept under it.
		assertTrue((host.current.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// signed in again the same day, the dashboard brings today's hours back and counts on from them
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SignInFlowTest.signIn(host, "ann@example.org", "secret");
		host.settle(2);
		// Feeds 50 steps into the stubbed step detector after the restored hours are in place.
		PedometerStepsServicesTest.walk(50);
		host.settle(2);
		LandingActivity landing = (LandingActivity) host.current;
		// The dashboard total must include the restored hours together with the new walking.
		assertEquals("245", ((TextView) landing.findViewById(R.id.landing_steps_text)).getText().toString());
		// The current hour, zero-padded to two digits, is left out because the hour being counted
		// now may still be unsent.
		String hour = String.format(Locale.US, "%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		rows = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
				"select hour from hourlydata where sent_to_server in ('false', '0') and hour != ?", new String[] {hour});
		assertEquals(0, rows.getCount()); // the hours brought back are not sent again
		rows.close();
	}

	@Test
	public void syncLogoutWithNothingUnsentUnregistersTheBand() throws Exception {
		// Registers a band as mover "1", with its address given both with colons and without them.
		CommonResponseModel.requestForRegisterMover(app, TrackerSetupTest.KEEP, "1", "AA:BB:CC:DD:EE:FF", uid, "AABBCCDDEEFF");
		host.settle(0);
		// Marks the band as the active local device, so the sync logout has a band to unregister.
		DatabaseHelper.getInstance(app).updateActiveDevice(uid, "1", "AA:BB:CC:DD:EE:FF", "1");
		// No hourly rows were inserted in this test, so the sync logout finds nothing unsent to
		// upload.
		SettingsTest.home(host, 14).findViewById(R.id.logoutSyncButton).performClick();
		host.settle(0);

		// The server's mover list is empty once the band has been unregistered.
		assertEquals(0, SettingsTest.serverUser(state, uid).getAsJsonArray("movers").size());
		assertEquals("0", SettingsTest.serverUser(state, uid).get("logged_in").getAsString());
	}
}
