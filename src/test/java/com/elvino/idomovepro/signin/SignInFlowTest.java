package com.elvino.idomovepro.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signup.PersonalInformationActivity;
import com.elvino.idomovepro.signup.SignUpActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private final RestCallback ignore = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) {}
		public void onUpdate(Bundle data) {}
	};

	@Before
	public void createAccount() throws Exception {
		AppHost.server();
		SignUpModel.requestSignUpModel(app, ignore, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
	}

	@After
	public void stopServer() {
		AppHost.stopServer();
	}

	private SignInActivity signIn(String email, String password) throws Exception {
		SignInActivity activity = (SignInActivity) host.launch(SignInActivity.class, null);
		((EditText) activity.findViewById(R.id.signin_email_et)).setText(email);
		((EditText) activity.findViewById(R.id.signin_password_et)).setText(password);
		activity.findViewById(R.id.signin_signin_btn).performClick();
		host.settle(0);
		return activity;
	}

	@Test
	public void signInWithANewAccountOpensPersonalInformation() throws Exception {
		SignInActivity activity = signIn("ann@example.org", "secret");

		assertTrue(host.current instanceof PersonalInformationActivity);
		assertFalse(host.current.getIntent().getBooleanExtra("isFromEditProfile", true));
		assertTrue(activity.isFinishing());
		assertNotNull(app.getSharedPreferences("userId", 0).getString("userId", null));
	}

	@Test
	public void wrongPasswordStaysWithTheServerMessage() throws Exception {
		SignInActivity activity = signIn("ann@example.org", "wrong");

		assertSame(activity, host.current);
		assertFalse(activity.isFinishing());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		assertNull(app.getSharedPreferences("userId", 0).getString("userId", null));
	}

	@Test
	public void signUpFormRefusesABadEmail() {
		SignUpActivity activity = (SignUpActivity) host.launch(SignUpActivity.class, null);
		((EditText) activity.findViewById(R.id.edit_text_first_name)).setText("Bob");
		((EditText) activity.findViewById(R.id.edit_text_last_name)).setText("Roe");
		((EditText) activity.findViewById(R.id.edit_text_password)).setText("secret");
		EditText mail = (EditText) activity.findViewById(R.id.edit_text_mail);
		mail.setText("bob.example.org");
		activity.findViewById(R.id.btn_sign_up).performClick();

		assertEquals(activity.getString(R.string.message_email_invalid), String.valueOf(mail.getError()));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
