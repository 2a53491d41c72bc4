/*
 * Tests the change-password screen against a test server whose state is kept in a temporary JSON
 * file. setUp keeps only a unique path for that file, starts the server through the SettingsTest
 * helper and signs a user up. submit fills the three password fields and clicks submit. One test
 * reads the stored password back from the state file; the other checks the field errors and that
 * no service was started.
 */
package com.elvino.idomovepro.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.SettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private ApiServer server;
	private File state;
	private String uid;

	@Before
	public void setUp() throws Exception {
		state = File.createTempFile("server", ".json");
		// Only the unique name is kept; the empty file is deleted before the server is given the
		// path.
		state.delete();
		server = SettingsTest.startServer(state);
		// The account created here accepts "secret" as its current password, as the first test's
		// success shows.
		uid = SettingsTest.signUp(host, app, "3");
	}

	@After
	public void tearDown() {
		server.stop();
		state.delete();
	}

	private ChangePasswordActivity submit(String current, String next, String confirm) throws Exception {
		ChangePasswordActivity activity = (ChangePasswordActivity) host.launch(ChangePasswordActivity.class, null);
		((EditText) activity.findViewById(R.id.current_password)).setText(current);
		((EditText) activity.findViewById(R.id.new_password)).setText(next);
		((EditText) activity.findViewById(R.id.confirmsubmit_password)).setText(confirm);
		activity.findViewById(R.id.submit_button).performClick();
		return activity;
	}

	@Test
	public void aGoodNewPasswordReachesTheServerAndCloses() throws Exception {
		ChangePasswordActivity activity = submit("secret", "better", "better");
		// Settling runs the request, so the state file holds the new password.
		host.settle(0);
		assertEquals("better", SettingsTest.serverUser(state, uid).get("password").getAsString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortOrMismatchedPasswordsAreRefused() throws Exception {
		// A new password of three characters is refused as too short before any request is made.
		ChangePasswordActivity activity = submit("secret", "abc", "abc");
		assertEquals(activity.getString(R.string.message_password_less_character),
				String.valueOf(((EditText) activity.findViewById(R.id.new_password)).getError()));
		activity = submit("secret", "better", "butter");
		assertEquals(activity.getString(R.string.new_password_mismatch),
				String.valueOf(((EditText) activity.findViewById(R.id.confirmsubmit_password)).getError()));
		// Neither refused attempt started a service, so no request was sent.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(activity.isFinishing());
	}
}
