/*
 * Checks that a tap on the arc of ActivityLevelFragment opens ProgressOverviewActivity with a
 * 30-day history showing today's steps and minutes. It also checks that the overview's step figure
 * reads "0" once the active activity changes to "2" in the device row, since the seeded day has
 * running steps of 0. setUp seeds user "7" with a phone device and a summary for today: 6200
 * walking steps, 250 calories, 4100 distance and 1800 time against a 10000 target. Running and
 * cycling counts, distances and times other than steps are absent from the JSON, so Gson leaves
 * them null.
 */
package com.elvino.idomovepro.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.ProgressOverviewActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivityLevelFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		app.getSharedPreferences("userId", 0).edit().putString("userId", "7").commit();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo("7", "Ann", "Lee", "123", "ann@example.org");
		db.updateActiveDevice("7", "3", "phone", "1");
		String today = "{date:'" + AppUtils.todayDate() + "',ws:'6200',rs:'0',cs:'0',wc:'250',wd:'4100',wt:'1800',target:'10000'}";
		db.saveDayData("7", new Gson().fromJson(today, ActivityStatusDataModel.class));
	}

	@Test
	public void touchingTheArcOpensTheThirtyDayOverview() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivityLevelFragment()).commitNow();
		// Registers this activity with the host so that settle(0) below returns the screen the tap
		// starts.
		host.current = activity;

		View arc = activity.findViewById(R.id.seekArc);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap on the arc.
		arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		Activity overview = host.settle(0);

		assertEquals(ProgressOverviewActivity.class, overview.getClass());
		// The overview is asked for a 30-day history through the historyValue extra.
		assertEquals(30, overview.getIntent().getIntExtra("historyValue", 0));
		LinearLayout days = (LinearLayout) ((HorizontalScrollView) overview.findViewById(R.id.overivew_chart_scroll)).getChildAt(0);
		// One chart column per day of the 30.
		assertEquals(30, days.getChildCount());
		assertEquals("6200\n" + overview.getString(R.string.steps),
				((TextView) overview.findViewById(R.id.over_view_v1_steps_tab)).getText().toString());
		// Walking time 1800 is shown as 1800 / 60 = 30 minutes.
		assertEquals("30\n" + overview.getString(R.string.minutes),
				((TextView) overview.findViewById(R.id.over_view_v1_time_tab)).getText().toString());
	}

	@Test
	public void aRunnerWithoutStoredRunningFiguresSeesZeroInTheOverview() throws Exception {
		// The device row is rewritten with "2" instead of "1" as its last value, switching the
		// overview to running figures.
		DatabaseHelper.getInstance(app).updateActiveDevice("7", "3", "phone", "2");
		Activity overview = host.launch(ProgressOverviewActivity.class, new Intent().putExtra("historyValue", 30));
		// The step tab shows a bare "0", without the steps label that the walking case appends.
		assertEquals("0", ((TextView) overview.findViewById(R.id.over_view_v1_steps_tab)).getText().toString());
	}
}
