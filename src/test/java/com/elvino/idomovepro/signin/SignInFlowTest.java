/*
 * Walks the sign-in, sign-up, forgot-password and social sign-in screens through the host against
 * the local test server. createAccount signs Ann up before each test and keeps her uid from the
 * reply. Helpers then fill in and submit the sign-in screen, make direct model requests and
 * settle, or change the Android id to act as another install. The tests check which screen is in
 * front afterwards, the userId preference that marks the signed-in user, and any toasts, dialogs
 * and field errors.
 */
package com.elvino.idomovepro.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.TargetViewModel;
import com.elvino.idomovepro.signin.model.SignInModel;
import com.elvino.idomovepro.signup.ActivitytTrackerActivity;
import com.elvino.idomovepro.signup.PersonalInformationActivity;
import com.elvino.idomovepro.signup.SignUpActivity;
import com.elvino.idomovepro.signup.SubscriptionPlanActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.facebook.Session;
import com.google.android.gms.plus.PlusClient;

import java.io.Serializable;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.RestCallback;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private Serializable reply;
	/**
	 * Keeps the object each reply carries; these requests deliver it through onFailure.
	 */
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	private String uid;

	@Before
	public void createAccount() throws Exception {
		AppHost.server();
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		uid = ((SignUpModel) reply).getUid();
	}

	@After
	public void stopServer() {
		AppHost.stopServer();
		// the screen left in front goes to the background, which stops its timers
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
		// the flows leave these process-wide flags set; the next test starts a fresh process
		SettingsStore.setHasLaunched(false);
		SettingsStore.setRegistered(false);
	}

	/** The sign-in screen, filled in and sent. */
	public static SignInActivity signIn(AppHost host, String email, String password) throws Exception {
		SignInActivity activity = (SignInActivity) host.launch(SignInActivity.class, null);
		((EditText) activity.findViewById(R.id.signin_email_et)).setText(email);
		((EditText) activity.findViewById(R.id.signin_password_et)).setText(password);
		activity.findViewById(R.id.signin_signin_btn).performClick();
		host.settle(0);
		return activity;
	}

	private String signedInUid() {
		// Returns null when no one is signed in.
		return app.getSharedPreferences("userId", 0).getString("userId", null);
	}

	/** Another install, with an Android id of its own: the sign-in screen registers it for push messages. */
	private void onPhone(String androidId) throws Exception {
		// Changing ANDROID_ID and clearing the stored registration id makes the next sign-in
		// screen register as a fresh install.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		app.getSharedPreferences("gcmRegId", 0).edit().clear().commit();
		host.launch(SignInActivity.class, null);
		// Polls up to 200 times at 10 ms, about two seconds, for the registration id to appear,
		// and goes on either way.
		for (int i = 0; i < 200 && app.getSharedPreferences("gcmRegId", 0).getString("gcmRegId", null) == null; i++) {
			Thread.sleep(10); // the registration runs on a thread of its own
		}
	}

	private void call(Runnable request) throws Exception {
		// Runs one request and settles, so its reply is in reply before the next step.
		request.run();
		host.settle(0);
	}

	/** Profile (/pi), own-target plan and this phone as mover, as the sign-up screens leave them. */
	private void completeAccount() throws Exception {
		call(() -> CommonResponseModel.requestCommonResponse(app, keep, uid, "1990-5-7", "f", "170 cm", "60 kg", "Rex", "Chen"));
		call(() -> CommonResponseModel.requestForSubScription(app, keep, uid, "8000", AppUtils.todayDate()));
		call(() -> CommonResponseModel.requestForRegisterMover(app, keep, "3", "phone-1", uid, "phone-1"));
	}

	/** Lets the Google+ connect, which the app starts on a thread of its own, reach the main looper, then settles. */
	private void settleThread() throws Exception {
		// Waits, for at most about two seconds, while the main looper stays idle, that is until
		// the thread posts something, and then settles.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		host.settle(0);
	}

	@Test
	public void signInWithANewAccountOpensPersonalInformation() throws Exception {
		SignInActivity activity = signIn(host, "ann@example.org", "secret");

		assertTrue(host.current instanceof PersonalInformationActivity);
		// The default given here is true, so false shows that the screen was opened for a new
		// profile, not for editing.
		assertFalse(host.current.getIntent().getBooleanExtra("isFromEditProfile", true));
		assertTrue(activity.isFinishing());
		assertNotNull(app.getSharedPreferences("userId", 0).getString("userId", null));
	}

	@Test
	public void wrongPasswordStaysWithTheServerMessage() throws Exception {
		SignInActivity activity = signIn(host, "ann@example.org", "wrong");

		// The screen stays in front, shows a toast and stores no uid.
		assertSame(activity, host.current);
		assertFalse(activity.isFinishing());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		assertNull(app.getSharedPreferences("userId", 0).getString("userId", null));
	}

	@Test
	public void signUpFormRefusesABadEmail() throws Exception {
		SignUpActivity activity = (SignUpActivity) host.launch(SignUpActivity.class, null);
		((EditText) activity.findViewById(R.id.edit_text_first_name)).setText("Bob");
		((EditText) activity.findViewById(R.id.edit_text_last_name)).setText("Roe");
		((EditText) activity.findViewById(R.id.edit_text_password)).setText("secret");
		EditText mail = (EditText) activity.findViewById(R.id.edit_text_mail);
		mail.setText("bob.example.org");
		activity.findViewById(R.id.btn_sign_up).performClick();

		// The error is set on the click itself; the settle after it shows that the screen did not
		// change.
		assertEquals(activity.getString(R.string.message_email_invalid), String.valueOf(mail.getError()));
		host.settle(0);
		assertSame(activity, host.current);
		assertNull(signedInUid());
	}

	@Test
	public void signInGoesToTheStepTheServerNames() throws Exception {
		// Only the profile exists, so sign-in lands on the plan choice.
		call(() -> CommonResponseModel.requestCommonResponse(app, keep, uid, "1990-5-7", "f", "170 cm", "60 kg", "Rex", "Chen"));
		signIn(host, "ann@example.org", "secret");
		assertTrue(host.current instanceof SubscriptionPlanActivity); // p 2

		// A 30-day promo plan starting today; with a plan in place, sign-in moves on to the
		// tracker choice.
		AppHost.server().addPromoCode("WELCOME", 30);
		call(() -> CommonResponseModel.requestForSubScription(app, AppUtils.todayDate(), keep, uid, "WELCOME"));
		signIn(host, "ann@example.org", "secret");
		assertTrue(host.current instanceof ActivitytTrackerActivity); // p 3

		call(() -> CommonResponseModel.requestForRegisterMover(app, keep, "3", "phone-1", uid, "phone-1"));
		call(() -> TargetViewModel.setTargetView(app, keep)); // today's target seen: the dashboard stays
		signIn(host, "ann@example.org", "secret");
		assertEquals(LandingActivity.class, host.current.getClass()); // p 4: profile fetched and stored
		// Sign-in also writes the device record and the promo plan's id, "2", into the local
		// database.
		assertTrue(DatabaseHelper.getInstance(app).hasDeviceIdRecord(uid));
		assertEquals("2", DatabaseHelper.getInstance(app).getSubscriptionPlanId(uid));
	}

	@Test
	public void accountSignedInOnAnotherPhoneCanBeLoggedOutThere() throws Exception {
		// A complete account, so sign-in would reach the dashboard if no other phone held it.
		completeAccount();
		onPhone("a0a0a0a0a0a0a0a0");
		call(() -> SignInModel.requestSignInModel(app, keep, "ann@example.org", "secret"));
		// Signs in on one install and then switches to a second, so the next sign-in finds the
		// account active elsewhere.
		onPhone("b0b0b0b0b0b0b0b0");

		// No: a plain logout; the user stays on sign-in
		SignInActivity activity = signIn(host, "ann@example.org", "secret");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_sign_in), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle(0);
		assertSame(activity, host.current);
		// After the negative answer no uid is stored.
		assertNull(signedInUid());

		// Yes: every mover is unregistered and the tracker choice follows
		onPhone("a0a0a0a0a0a0a0a0");
		call(() -> SignInModel.requestSignInModel(app, keep, "ann@example.org", "secret"));
		onPhone("b0b0b0b0b0b0b0b0");
		signIn(host, "ann@example.org", "secret");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle returns the screen in front.
		assertTrue(host.settle(0) instanceof ActivitytTrackerActivity);
		call(() -> GetPersonalInformationModel.getPersonalInformation(app, keep));
		// The server now lists no movers for the account.
		assertEquals(0, ((GetPersonalInformationModel) reply).getMover().length);
	}

	@Test
	public void facebookAndGooglePlusSignInOnlyWithTheUserTheyAreGiven() throws Exception {
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "helperCallbacks")).clear();
		try {
			SignInActivity activity = (SignInActivity) host.launch(SignInActivity.class, null);
			activity.findViewById(R.id.fb_sign_in_btn).performClick();
			activity.findViewById(R.id.gplus_sign_in_button).performClick();
			settleThread();
			assertSame(activity, host.current);
			// With no test user set, both buttons leave the sign-in screen in front and store no
			// uid.
			assertNull(signedInUid());

			Session.setTestUser("fb-7", "Bob", "Roe", "bob@example.org");
			activity.findViewById(R.id.fb_sign_in_btn).performClick();
			host.settle(0);
			assertTrue(host.current instanceof PersonalInformationActivity);
			String bob = signedInUid();

			PlusClient.setTestUser("g-9", "Cy", "Poe", "cy@example.org");
			host.launch(SignInActivity.class, null).findViewById(R.id.gplus_sign_in_button).performClick();
			settleThread();
			assertTrue(host.current instanceof PersonalInformationActivity);
			// The Google+ user gets a uid of its own, different from both Bob's and Ann's.
			assertFalse(signedInUid().equals(bob) || signedInUid().equals(uid));
		} finally {
			// Both test users are static, so they are cleared even when an assertion fails.
			Session.setTestUser(null, null, null, null);
			PlusClient.setTestUser(null, null, null, null);
		}
	}

	@Test
	public void forgotPasswordRefusesABadEmailAndAnswersAKnownOne() throws Exception {
		host.launch(SignInActivity.class, null).findViewById(R.id.signin_forgot_password_tv).performClick();
		// settle returns the forgot-password screen that the link opened.
		Activity forgot = host.settle(0);
		EditText email = (EditText) forgot.findViewById(R.id.email);
		email.setText("ann@");
		forgot.findViewById(R.id.submit_button).performClick();
		assertEquals(app.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
		host.settle(0);
		assertFalse(forgot.isFinishing()); // nothing sent: any answer would close the screen

		email.setText("ann@example.org");
		forgot.findViewById(R.id.submit_button).performClick();
		host.settle(0);
		// A known address gets this toast, and the screen closes.
		assertEquals("A new password has been issued", ShadowToast.getTextOfLatestToast());
		assertTrue(forgot.isFinishing());
	}
}
