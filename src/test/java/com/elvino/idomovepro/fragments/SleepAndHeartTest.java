/*
 * Robolectric tests for the sleep tracker and heart rate fragments, each hosted in a plain support
 * activity. Before each test a user signs up on the shared AppHost server and is stored as the
 * current user. Without a saved sleep time, the sleep history tab only shows a toast. With one, it
 * pages through 14 nights whose charts come from server data. The heart rate screen loads readings
 * from the database on a worker thread and shows 30 day pages, with readings averaged per
 * ten-minute slot.
 */
package com.elvino.idomovepro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.LearnMoreActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SleepAndHeartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Every request reply lands here through onFailure, overwriting the previous one.
	 */
	private final Object[] reply = new Object[1];
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply[0] = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	private String uid;

	@Before
	public void signUp() throws Exception {
		AppHost.server();
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		uid = ((SignUpModel) reply[0]).getUid();
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
	}

	@After
	public void stopServer() {
		AppHost.stopServer();
	}

	private FragmentActivity show(Fragment fragment) {
		// setup() takes the activity through create, start and resume. commitNow attaches the
		// fragment, and idling runs whatever it posted.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static GraphicalView chart(Fragment page, int container) {
		// Assumes the chart is the first child of its container.
		return (GraphicalView) ((ViewGroup) page.getView().findViewById(container)).getChildAt(0);
	}

	@Test
	public void sleepTabWithoutASleepTimeOnlyAsksForOne() throws Exception {
		SleepTrackerFragment sleep = new SleepTrackerFragment();
		show(sleep);
		// The fragment's root view is its FragmentTabHost, and tab 0 is where the sleep time is
		// set.
		FragmentTabHost tabs = (FragmentTabHost) sleep.getView();
		assertEquals(0, tabs.getCurrentTab());

		tabs.setCurrentTab(1);
		host.settle(0);

		assertEquals(app.getString(R.string.defaultSleepTimeMsg), ShadowToast.getTextOfLatestToast());
		// With no sleep time saved, switching tabs only shows the toast and starts no request.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void savedSleepTimeShowsFourteenNightsFromTheServer() throws Exception {
		// 42 sleep moves at 23:00 today, uploaded as the app uploads an hour
		AggregateHourlyDataModel hour = new AggregateHourlyDataModel();
		// The hourly upload takes the hour after a space in the date, here 23.
		hour.setUser_date(AppUtils.todayDate() + " 23");
		hour.setUser_sleep_tracker("42");
		CommonResponseModel.requestHourlyDataToServer(app, keep, hour);
		host.settle(0);

		SleepTrackerFragment sleep = new SleepTrackerFragment();
		FragmentActivity activity = show(sleep);
		((Spinner) activity.findViewById(R.id.startTime)).setSelection(22);
		((Spinner) activity.findViewById(R.id.endTime)).setSelection(6);
		activity.findViewById(R.id.btnSave).performClick();
		assertEquals("8", app.getSharedPreferences("userId", 0).getString("sleep_duration", null));

		((FragmentTabHost) sleep.getView()).setCurrentTab(1);
		host.settle(0);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Fourteen nights, with the pager opened on the last one, page 13.
		assertEquals(14, pager.getAdapter().getCount());
		assertEquals(13, pager.getCurrentItem());
		assertTrue(((TextView) activity.findViewById(R.id.date)).getText().toString().contains("22:00"));
		XYSeries tonight = ((XYMultipleSeriesDataset) chart((Fragment) pager.getAdapter().instantiateItem(pager, 13),
				R.id.chartContainer).getData()).getSeriesAt(0);
		// Hours 22 through 6 give 9 points: 22 and 23, then 0 to 6. Point 1 is the 23:00 hour
		// carrying the uploaded 42, and point 2, midnight, has no data.
		assertEquals(9, tonight.getItemCount());
		assertEquals(42, tonight.getY(1), 0);
		assertEquals(0, tonight.getY(2), 0);
	}

	/**
	 * Saves one reading with the full date and also its year, month and day parsed from a
	 * yyyy-MM-dd string. Any other date format would break the split.
	 */
	private static void reading(DatabaseHelper db, String date, int hour, int minute, int bpm) {
		HeartBeatData data = new HeartBeatData();
		data.setDateSave(date);
		// the date's parts too, as the band services store them
		String[] parts = date.split("-");
		data.setYearDateSave(Integer.parseInt(parts[0]));
		data.setMonthDateSave(Integer.parseInt(parts[1]));
		data.setDayDateSave(Integer.parseInt(parts[2]));
		data.setHourSave(hour);
		data.setMinuteSave(minute);
		data.setHeartBeat(bpm);
		db.saveHeartBeat(data);
	}

	@Test
	public void heartRateShowsThirtyDaysFromTheDatabase() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// A local user row with profile data for the signed-up uid.
		db.insertUserInfo(uid, "Ann", "Lee", "123", "ann@example.org");
		db.updateUserInfo(uid, "1990-05-10", "Buddy", "1", "170", "70", "Tony");
		reading(db, AppUtils.todayDate(), 10, 5, 80);
		reading(db, AppUtils.todayDate(), 10, 7, 90);
		reading(db, AppUtils.yesterdayDate(), 8, 0, 70);

		HeartRateFragment heart = new HeartRateFragment();
		show(heart);
		// the readings are loaded on a worker thread and handed to the UI thread
		for (int i = 0; i < 200 && heart.adapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Thirty day pages, opened on the last one, which is today.
		assertEquals(30, heart.adapter.getCount());
		assertEquals(29, heart.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, heart.getView().findViewById(R.id.content_layout).getVisibility());
		Fragment today = (Fragment) heart.adapter.instantiateItem(heart.viewPager, 29);
		XYSeries readings = ((XYMultipleSeriesDataset) chart(today, R.id.chartlayout).getData()).getSeriesAt(0);
		// 10:05 and 10:07 share the ten-minute slot 60, averaged to 85
		assertEquals(1, readings.getItemCount());
		assertEquals(60, readings.getX(0), 0);
		assertEquals(85, readings.getY(0), 0);
		assertEquals("85", ((TextView) today.getView().findViewById(R.id.average_view)).getText().toString());

		today.getView().findViewById(R.id.learnmore_link).performClick();
		// The learn-more link opens LearnMoreActivity.
		assertEquals(LearnMoreActivity.class, host.settle(0).getClass());
	}
}
