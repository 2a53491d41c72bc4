/*
 * Checks the subscription screen's choices against a user prepared in setUp directly through the
 * models, without the sign-up screens: a coupon plan, a plan with an own daily target, buying, and
 * an expired session. Each choice goes through submit, which opens a new screen, clicks a plan's
 * radio button, optionally fills one field, presses submit and settles. Results are checked both
 * in the local database and, through serverPlan, in the profile the server returns. All requests
 * answer through keep, whose onFailure payload lands in reply.
 */
package com.elvino.idomovepro.signup;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.PaymentActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.SplashActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.signup.model.SignUpModel;

import java.io.Serializable;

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

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlanTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Holds the last payload delivered to keep's onFailure; each read casts it to the model just
	 * requested.
	 */
	private Serializable reply;
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	private DatabaseHelper db;
	private String uid;

	/** A signed-up user with a profile and no plan yet, stored on the phone as after /personalInfo. */
	@Before
	public void setUp() throws Exception {
		AppHost.server();
		// The sign-up request has no picture arguments, and its answer carries the new user id.
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		uid = ((SignUpModel) reply).getUid();
		// Stored under the preferences key the app reads; the expired-session test replaces this
		// value to get a different answer from the server.
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		// No settle follows this request: the settle after the profile request runs both, and the
		// cast below expects the last answer to be the profile.
		CommonResponseModel.requestCommonResponse(app, keep, uid, "1990-5-7", "f", "170 cm", "60 kg", "Rex", "Chen");
		GetPersonalInformationModel.getPersonalInformation(app, keep);
		host.settle(0);
		db = DatabaseHelper.getInstance(app);
		// Storing the profile locally puts the user in the state the plan screen expects: a
		// profile and no plan.
		db.saveUserProfile(uid, (GetPersonalInformationModel) reply);
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		// the screen left in front goes to the background, which stops its timers
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
	}

	/**
	 * Fetches the profile again and returns its subscription type; null means the server stores no
	 * plan.
	 */
	private String serverPlan() throws Exception {
		GetPersonalInformationModel.getPersonalInformation(app, keep);
		host.settle(0);
		return ((GetPersonalInformationModel) reply).getMyAccount().getSubscription_type();
	}

	/**
	 * A new screen is launched on every call and returned, while host.current tells which screen
	 * is in front after the settle. Passing 0 as field skips the text entry.
	 */
	private Activity submit(int plan, int field, String text) throws Exception {
		Activity screen = host.launch(SubscriptionPlanActivity.class, null);
		screen.findViewById(plan).performClick();
		if (field != 0)
			((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.button_sub).performClick();
		host.settle(0);
		return screen;
	}

	@Test
	public void couponAndOwnDailyTargetChooseThePlan() throws Exception {
		// An empty coupon only sets the field error, with no request made.
		Activity screen = submit(R.id.RadioButton02, R.id.edit_text_coupon, "");
		assertEquals(app.getString(R.string.message_coupon), String.valueOf(((EditText) screen.findViewById(R.id.edit_text_coupon)).getError()));
		submit(R.id.RadioButton02, R.id.edit_text_coupon, "NOPE");
		// A code the server does not know is answered with a toast, and no plan is stored.
		assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());

		// Registers the code on the running server, so the next submit with it is accepted.
		AppHost.server().addPromoCode("WELCOME", 30);
		submit(R.id.RadioButton02, R.id.edit_text_coupon, "WELCOME");
		assertTrue(host.current instanceof ActivitytTrackerActivity);
		// A valid coupon selects plan "2" locally and on the server and moves on to the device
		// screen.
		assertEquals("2", db.getSubscriptionPlanId(uid));
		assertEquals("2", serverPlan());

		// An amount of 499 is refused with the amount message and the screen stays in front; 6000
		// is accepted as plan "3".
		screen = submit(R.id.RadioButton03, R.id.edit_text_amount, "499");
		assertEquals(app.getString(R.string.message_amount), String.valueOf(((EditText) screen.findViewById(R.id.edit_text_amount)).getError()));
		assertSame(screen, host.current);
		submit(R.id.RadioButton03, R.id.edit_text_amount, "6000");
		assertTrue(host.current instanceof ActivitytTrackerActivity);
		assertEquals("3", db.getSubscriptionPlanId(uid));
		assertEquals("3", serverPlan());
	}

	@Test
	public void buyingAnswersUnpaidAndLeavesThePlanUnchanged() throws Exception {
		// The buy option needs no text field, so 0 is passed and nothing is typed.
		submit(R.id.RadioButton01, 0, null);
		Activity payment = host.current;
		assertTrue(payment instanceof PaymentActivity);
		assertNotNull(PaymentActivity.getBillingService((PaymentActivity) payment)); // the billing stand-in is bound
		payment.findViewById(R.id.radio_30_days).performClick();
		payment.findViewById(R.id.button_buy).performClick();
		// Lets the purchase answer arrive before the checks.
		host.settle(0);

		// The buy is answered as unpaid: the payment screen stays in front and neither the phone
		// nor the server records a plan.
		assertSame(payment, host.current);
		assertNull(db.getSubscriptionPlanId(uid));
		assertNull(serverPlan());
	}

	@Test
	public void anExpiredSessionShowsTheServerMessageAndOkSignsOut() throws Exception {
		// An id other than the signed-up one makes the plan request come back with the server's
		// session message.
		app.getSharedPreferences("userId", 0).edit().putString("userId", "999").commit();
		submit(R.id.RadioButton03, R.id.edit_text_amount, "6000");
		AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Session expired, please sign in again", shadowOf(expired).getMessage().toString());

		// OK on that dialog clears the stored user id and returns to the splash screen.
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getSharedPreferences("userId", 0).getString("userId", null));
		assertTrue(host.settle(0) instanceof SplashActivity);
	}
}
