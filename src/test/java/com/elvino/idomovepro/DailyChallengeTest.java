package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.GetTargetModel;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built with each test instance, so the previous test's screens and services are ended and the
	 * database helper is opened anew before signUp runs.
	 */
	private final AppHost host = new AppHost();
	private final Object[] reply = new Object[1];
	/**
	 * Stores the "object" of the bundle handed to onFailure in reply[0]; signUp reads the
	 * SignUpModel from there and the first test reads the GetTargetModel.
	 */
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply[0] = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	private DatabaseHelper db;
	private String uid;

	@Before
	public void signUp() throws Exception {
		AppHost.server();
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		// settle(0) runs the pending looper tasks, services and alarms without moving time on, so
		// the sign-up reply has arrived when this returns.
		host.settle(0);
		uid = ((SignUpModel) reply[0]).getUid();
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscribedMoves(uid, "10000");
	}

	@After
	public void stopServer() {
		AppHost.stopServer();
	}

	/**
	 * Settles the launch's pending work first, then clicks buttonTrackActivity and hands back the
	 * providerNewTarget field for the test to fill.
	 */
	private EditText openNewTarget(DailyChallengeActivity activity) throws Exception {
		host.settle(0);
		activity.findViewById(R.id.buttonTrackActivity).performClick();
		return (EditText) activity.findViewById(R.id.providerNewTarget);
	}

	@Test
	public void freeUserSetsADailyTargetOnTheServer() throws Exception {
		Intent intent = new Intent(app, DailyChallengeActivity.class).putExtra("isFreeSubscriptionUser", true);
		DailyChallengeActivity activity = (DailyChallengeActivity) host.launch(DailyChallengeActivity.class, intent);
		EditText target = openNewTarget(activity);

		for (String refused : new String[] {"400", "1,000"}) {
			target.setText(refused);
			activity.findViewById(R.id.buttonUpdateTarget).performClick();
			assertEquals(activity.getString(R.string.error_invalid_target), String.valueOf(target.getError()));
			// No started service is queued for a refused value.
			assertNull(shadowOf(app).getNextStartedService());
		}

		target.setText("800");
		activity.findViewById(R.id.buttonUpdateTarget).performClick();
		host.settle(0);

		assertEquals("800", db.getSubscribedMoves(uid));
		// After saving, the app asks to kill its own process; the shadow only records the kill, so
		// the test goes on and reads the target back from the server.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		GetTargetModel.getDailyTarget(app, keep);
		host.settle(0);
		assertEquals("800", ((GetTargetModel) reply[0]).getTarget());
	}

	@Test
	public void freeUserKeepsYesterdaysTarget() throws Exception {
		app.getSharedPreferences("userId", 0).edit().putBoolean("freshLogin", true).commit();
		Intent intent = new Intent(app, DailyChallengeActivity.class).putExtra("isFreeSubscriptionUser", true);
		DailyChallengeActivity activity = (DailyChallengeActivity) host.launch(DailyChallengeActivity.class, intent);
		openNewTarget(activity);

		activity.findViewById(R.id.buttonYesterdayTarget).performClick();
		host.settle(0);

		// Yesterday's target leaves the 10000 from signUp in place, and freshLogin must have been
		// written as false, since the read defaults to true.
		assertEquals("10000", db.getSubscribedMoves(uid));
		assertFalse(app.getSharedPreferences("userId", 0).getBoolean("freshLogin", true));
	}

	@Test
	public void levelUpReminderShowsTheStepsToTheNextLevel() {
		// Today's record has ws 4000 against a target of 10000, which the reminder text is worked
		// out from.
		String day = "{date:'" + AppUtils.todayDate() + "',ws:'4000',rs:'0',cs:'0',target:'10000'}";
		db.saveDayData(uid, new Gson().fromJson(day, ActivityStatusDataModel.class));

		Intent intent = new Intent(app, UpdateLevelAnimationActivity.class).putExtra("isFromLevelRemider", true);
		UpdateLevelAnimationActivity activity = (UpdateLevelAnimationActivity) host.launch(UpdateLevelAnimationActivity.class, intent);

		// thresholds for 10000 moves: 1700, 3400, 5000, ...; 4000 steps are 1000 short of the third
		String text = ((TextView) activity.findViewById(R.id.levelText)).getText().toString();
		assertEquals(activity.getString(R.string.reminderMsg) + " 1000 " + activity.getString(R.string.reminderSteps), text);
	}
}
