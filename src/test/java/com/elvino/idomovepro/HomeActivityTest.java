/*
 * Drives the home screen and the screens reached from it under Robolectric, against the server
 * that AppHost starts. Each test launches an activity through the shared host, triggers an intent
 * extra or a click, and then checks the class or the text of the activity that settle hands back.
 * setUp signs a user up, stores the returned uid under the "userId" preference, and fills the
 * local database with profile, daily goal and device rows so the screens find a complete user.
 * tearDown stops the server and clears GlobalState's running flag so the next test starts fresh.
 */
package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.fragments.ActivityLevelFragment;
import com.elvino.idomovepro.fragments.HeartRateFragment;
import com.elvino.idomovepro.fragments.MyChallengesFragment;
import com.elvino.idomovepro.fragments.MyGroupTabHostFragment;
import com.elvino.idomovepro.model.PaidSubscriptionModel;
import com.elvino.idomovepro.signin.SignInActivity;
import com.elvino.idomovepro.signup.SignUpActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.elvino.idomovepro.tracker.BuyTrackerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GlobalState;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Discards every reply, for requests whose stored side effects are all the test needs.
	 */
	private final RestCallback ignore = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) {}
		public void onUpdate(Bundle data) {}
	};
	private String uid;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		final String[] id = new String[1];
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			// The uid is read only from the Bundle given to onFailure; if the sign-up reply
			// arrived through another callback, id[0] would stay null and every row below would be
			// keyed by null.
			public void onFailure(Bundle data) { id[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		// Settling before reading id[0] lets the sign-up request complete and its callback fire.
		host.settle(0);
		uid = id[0];
		// The "userId" preference names the current user for the app; commit writes it
		// synchronously, before any activity reads it.
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscribedMoves(uid, "10000");
		db.updateUserInfo(uid, "1990-05-01", "Buddy", "Female", "170", "60", "Chen");
		db.updateActiveDevice(uid, "3", "phone", "1");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		GlobalState.setRunning(false);
	}

	/**
	 * Returns the class of whatever fragment is in the home content frame; with no fragment there,
	 * getClass throws NullPointerException.
	 */
	private Class<?> section(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_content_frame).getClass();
	}

	@Test
	public void viewExtrasOpenTheirSections() throws Exception {
		Class<?>[] expected = {ActivityLevelFragment.class, MyChallengesFragment.class, MyGroupTabHostFragment.class, HeartRateFragment.class};
		// Paired index by index with expected: extra 2 opens the activity level, 3 the challenges,
		// 4 the group tabs and 7 the heart rate section.
		int[] views = {2, 3, 4, 7};
		for (int i = 0; i < views.length; i++) {
			host.launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("view", views[i]));
			assertEquals(expected[i], section((HomeActivity) host.settle(1)));
		}
		// the dashboard's drawer leads to the same sections
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		ListView menu = LandingActivity.getMenuList(landing);
		// Drawer position 4 is expected to open the same group section as view extra 4.
		menu.performItemClick(null, 4, 4);
		assertEquals(MyGroupTabHostFragment.class, section((HomeActivity) host.settle(1)));
	}

	@Test
	public void planStatusComesFromTheServer() throws Exception {
		// Fetching plan "1" from the server first stores its expiry, which the payment screen's
		// status line then shows.
		PaidSubscriptionModel.getSubscription(app, ignore, "1");
		host.settle(0);
		HomeActivity home = (HomeActivity) host.launch(HomeActivity.class, null);
		// Drawer position 10 leads to PaymentActivity.
		HomeActivity.getDrawerList(home).performItemClick(null, 10, 10);
		PaymentActivity payment = (PaymentActivity) host.settle(1);
		String status = ((TextView) payment.findViewById(R.id.text_status)).getText().toString();
		// The status itself is the failure message, so a mismatch reports the text actually shown.
		assertTrue(status, status.startsWith(app.getString(R.string.expires11)));
	}

	@Test
	public void loginChooserOpensSignInAndSignUp() throws Exception {
		host.launch(LoginActivity.class, null).findViewById(R.id.btn_sign_up).performClick();
		assertEquals(SignUpActivity.class, host.settle(1).getClass());
		host.launch(LoginActivity.class, null).findViewById(R.id.btn_sign_in).performClick();
		assertEquals(SignInActivity.class, host.settle(1).getClass());
	}

	@Test
	public void buyTrackerOpensTheShop() throws Exception {
		host.launch(BuyTrackerActivity.class, null).findViewById(R.id.buyButton).performClick();
		// The shop is opened as an ACTION_VIEW intent on the shopping link; the shadow records the
		// intent without starting any browser.
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(app.getString(R.string.shopping_link), shop.getDataString());
	}
}
