/*
 * Checks where the splash screen sends the user: to SignInActivity when no user is stored, and to
 * LandingActivity for a signed-up user who has profile, plan "1", a 10000-move goal and a phone
 * device. In the second case the dashboard, with no steps stored, shows the first level. setUp
 * starts the server and tearDown stops it.
 */
package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.signin.SignInActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void newUserIsSentToSignIn() throws Exception {
		host.launch(SplashActivity.class, null);
		// No "userId" preference is written in this test, so the splash screen finds no user.
		assertEquals(SignInActivity.class, host.settle(5).getClass());
	}

	@Test
	public void returningUserWithProfilePlanAndDeviceGoesToLanding() throws Exception {
		final String[] uid = new String[1];
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			// uid[0] is set only if the sign-up reply reaches onFailure.
			public void onFailure(Bundle data) { uid[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid[0]).commit();
		// Together the profile, plan, goal and active device rows are what let the splash treat
		// the user as returning rather than as a new user.
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid[0], "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscriptionPlan(uid[0], "1");
		db.updateSubscribedMoves(uid[0], "10000");
		db.updateActiveDevice(uid[0], "3", "phone", "1");

		host.launch(SplashActivity.class, null);
		Activity landing = host.settle(5);
		assertEquals(LandingActivity.class, landing.getClass());
		// no steps yet: the dashboard shows the first level
		assertEquals("ZOMBIE", ((TextView) landing.findViewById(R.id.level_lbl)).getText().toString());
	}
}
