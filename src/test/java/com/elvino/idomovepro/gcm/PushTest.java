/*
 * Sends each push type to the app as a GCM RECEIVE broadcast with a JSON message. For each, it
 * checks the text of the notification shown and the screen and "view" extra that tapping it opens.
 * It also checks that the today_target of a push ends up as the user's subscribed moves. tearDown
 * resets the static SettingsStore flags that the pushes set, so later tests start unaffected.
 */
package com.elvino.idomovepro.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// flags the type 5 and 7 pushes set for the dashboard of this process
		SettingsStore.setHasLaunched(false);
		SettingsStore.setTrackingEnabled(false);
	}

	@Test
	public void eachPushShowsANotificationWhoseTapOpensItsScreen() throws Exception {
		// The pushes act on the stored user "42", which needs a local user row.
		app.getSharedPreferences("userId", 0).edit().putString("userId", "42").commit();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		db.insertUserInfo("42", "Ann", "Lee", "123", "ann@example.org");
		// type, screen the tap opens, its view (-1: none)
		Object[][] pushes = {{"1", HomeActivity.class, 4}, {"11", HomeActivity.class, 4}, {"2", HomeActivity.class, 3},
				{"3", HomeActivity.class, 3}, {"10", HomeActivity.class, 7}, {"4", LandingActivity.class, -1},
				{"5", LandingActivity.class, -1}, {"6", LandingActivity.class, -1}, {"7", LandingActivity.class, -1},
				{"9", LandingActivity.class, -1}};
		for (Object[] push : pushes) {
			// A null receiver permission. The message carries type, text and a today_target of
			// 12000.
			app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
					"{\"type\":\"" + push[0] + "\",\"msg\":\"News " + push[0] + "\",\"today_target\":\"12000\"}"), null);
			host.settle(0);

			// Every push uses notification id 1, so each one replaces the last and the loop always
			// reads the newest.
			Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
			assertEquals("News " + push[0], shown.extras.getString(Notification.EXTRA_TEXT));
			// Firing the content PendingIntent makes Robolectric record the activity it starts.
			shown.contentIntent.send();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) push[1]).getName(), opened.getComponent().getClassName());
			// -1 as the default means the LandingActivity pushes carry no "view" extra.
			assertEquals(push[2], opened.getIntExtra("view", -1));
		}
		// a new paid target arrives with type 5
		assertEquals("12000", db.getSubscribedMoves("42"));
	}
}
