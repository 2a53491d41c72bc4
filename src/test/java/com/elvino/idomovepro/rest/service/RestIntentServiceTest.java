/*
 * Checks the path from the models' static request methods through RestIntentService to the
 * caller's callback, against the local test server. A request only starts the service.
 * runStartedService takes that started intent, calls onHandleIntent directly on a built service,
 * then idles the main looper so that callbacks posted there arrive. calls records which callbacks
 * ran and in what order, and reply keeps the object carried in the bundle.
 */
package com.elvino.idomovepro.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.signin.model.ForgetPasswordModel;
import com.elvino.idomovepro.signin.model.SignInModel;
import com.elvino.idomovepro.signup.model.SignUpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class RestIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private Serializable reply;
	/**
	 * The labels record the order the tests expect: onUpdate when a request starts, onFailure
	 * carrying the parsed server reply, and onSuccess when the server cannot be reached.
	 */
	private final RestCallback callback = new RestCallback() {
		public void onUpdate(Bundle data) {
			calls.add("start");
		}
		public void onFailure(Bundle data) {
			calls.add("reply");
			reply = data.getSerializable("object");
		}
		public void onSuccess(Bundle data) {
			calls.add("error");
		}
	};
	@Before
	public void startServer() {
		AppHost.server();
	}

	@After
	public void stopServer() {
		AppHost.stopServer();
	}

	/** Runs the service the app has just started, as Android would, and delivers its reports. */
	private void runStartedService() {
		// Cleared for each request, so the assertions see only the latest request's reports.
		calls.clear();
		reply = null;
		Intent intent = shadowOf(app).getNextStartedService();
		// onHandleIntent runs on this thread, so the request is done before the looper is idled.
		Robolectric.buildService(RestIntentService.class, intent).create().get().onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signUpReachesTheCallerThroughTheServer() {
		SignUpModel.requestSignUpModel(app, callback, "Ann", "Lee", "pa:ss", "ann@example.org", null, null);
		runStartedService();
		assertEquals(Arrays.asList("start", "reply"), calls);
		SignUpModel signUp = (SignUpModel) reply;
		assertEquals("1", signUp.getR());
		assertNotNull(signUp.getUid());

		// Signing up the same email again is answered with r "0" and a message.
		SignUpModel.requestSignUpModel(app, callback, "Ann", "Lee", "other", "ann@example.org", null, null);
		runStartedService();
		assertEquals("0", ((SignUpModel) reply).getR());
		assertNotNull(((SignUpModel) reply).getM());

		// The password holds a colon: only the first one separates key and value.
		SignInModel.requestSignInModel(app, callback, "ann@example.org", "pa:ss");
		runStartedService();
		assertEquals("1", ((SignInModel) reply).getR());
		assertEquals(signUp.getUid(), ((SignInModel) reply).getUid());

		// An address that has no account gets r "0".
		ForgetPasswordModel.doForgetPassword(app, callback, "nobody@example.org");
		runStartedService();
		assertEquals("0", ((ForgetPasswordModel) reply).getR());
	}

	@Test
	public void serverDownReachesOnSuccess() {
		// The server is stopped first, so the request cannot connect.
		AppHost.stopServer();
		ForgetPasswordModel.doForgetPassword(app, callback, "ann@example.org");
		runStartedService();
		assertEquals(Arrays.asList("start", "error"), calls);
	}
}
