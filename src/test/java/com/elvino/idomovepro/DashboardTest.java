package com.elvino.idomovepro;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private String uid;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run their work inline on the calling thread, so the screen's loads finish
		// within settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppUtils.resetFlags();
		AppHost.server();
		SignUpModel.requestSignUpModel(app, new RestCallback() {
			public void onSuccess(Bundle data) {}
			public void onFailure(Bundle data) { uid = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		}, "Ann", "Lee", "secret", "ann@example.org", null, null);
		// Waits for the sign-up reply, whose onFailure callback sets uid before the lines below
		// use it.
		host.settle(0);
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateSubscriptionPlan(uid, "1");
		db.updateSubscribedMoves(uid, "10000");
		db.updateActiveDevice(uid, "3", "phone", "1");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		// the screen left in front goes to the background, which stops its timers
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
	}

	private String text(LandingActivity landing, int id) {
		return ((TextView) landing.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysStepsPointsDistanceAndCaloriesWithProgressAndLevel() throws Exception {
		// The expected values below are sums of this record: steps 4000 plus 2000, distance 3000
		// plus 1500 shown as 4.50, calories 180 plus 70; the header shows ws alone.
		DatabaseHelper.getInstance(app).saveDayData(uid, new Gson().fromJson("{date:'" + AppUtils.todayDate()
				+ "',ws:'4000',rs:'2000',cs:'0',wc:'180',rc:'70',cc:'0',wd:'3000',rd:'1500',cd:'0',wt:'0',rt:'0',ct:'0',target:'10000'}",
				ActivityStatusDataModel.class));
		LandingActivity landing = (LandingActivity) host.launch(LandingActivity.class, null);
		// Two simulated seconds let the screen's posted updates and timers run before the views
		// are read.
		host.settle(2);

		assertEquals("6000", text(landing, R.id.landing_steps_text));
		assertEquals("6000", text(landing, R.id.landing_points_text));
		assertEquals("4.50", text(landing, R.id.landing_distance_text));
		assertEquals("250", text(landing, R.id.landing_calories_text));
		assertEquals("(4000 " + app.getString(R.string.points) + ")", text(landing, R.id.landing_header_text));
		assertEquals(49, ((ProgressBar) landing.findViewById(R.id.landing_loading_bar)).getProgress()); // 6000 / 10000 of 83 %
		assertEquals("SPORTY", text(landing, R.id.level_lbl));
	}
}
