package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.rest.service.RestIntentService;
import com.elvino.idomovepro.signin.SignInActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(8089);
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the REST requests the app has started, as Android would, and delivers the replies. */
	private void runStartedServices() throws Exception {
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (RestIntentService.class.getName().equals(intent.getComponent().getClassName())) {
				handle.invoke(Robolectric.buildService(RestIntentService.class, intent).create().get(), intent);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the splash screen, lets its delay and start-up requests run, and names the next screen. */
	private String screenAfterSplash() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			runStartedServices();
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (!SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next.getComponent().getClassName();
			}
		}
		return null;
	}

	@Test
	public void newUserIsSentToSignIn() throws Exception {
		assertEquals(SignInActivity.class.getName(), screenAfterSplash());
	}

	@Test
	public void returningUserWithProfilePlanAndDeviceGoesToLanding() throws Exception {
		final String[] uid = new String[1];
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			public void onFailure(Bundle data) { uid[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		runStartedServices();
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid[0]).commit();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid[0], "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscriptionPlan(uid[0], "1");
		db.updateActiveDevice(uid[0], "3", "phone", "1");

		assertEquals(LandingActivity.class.getName(), screenAfterSplash());
	}
}
