/*
 * Exercises DatabaseHelper directly: hourly readings merging into one row, the upload of unsent
 * hours, saving and reloading a profile with its movers, and the upgrade from schema version 5.
 * setUp clears the static singleton by reflection so each test gets a helper bound to its own
 * Robolectric application, then seeds user "42" with a phone device. Tests let queued work run by
 * idling the main looper. The upload test supplies the server's replies itself by passing them to
 * onFailure.
 */
package com.elvino.idomovepro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccount;
import com.elvino.idomovepro.model.Others;
import com.elvino.idomovepro.model.PersonalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		// the shared helper is static: start each test with a fresh one on this test's files
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Without this reset, getInstance would return the helper left over from an earlier test.
		instance.set(null, null);
		app.getSharedPreferences("userId", 0).edit().putString("userId", "42").commit();
		db = DatabaseHelper.getInstance(app);
		db.insertUserInfo("42", "Ann", "Lee", "123", "ann@example.com");
		db.updateActiveDevice("42", "3", "phone", "1");
	}

	/**
	 * Builds an unsent reading with the given walking steps, 1 for walking calories, time and
	 * distance, and zero for running and cycling.
	 */
	private static AggregateHourlyDataModel hour(String date, String hour, String walkingSteps) {
		AggregateHourlyDataModel m = new AggregateHourlyDataModel();
		m.setUser_date(date);
		m.setUser_hour(hour);
		m.setUser_steps_walking(walkingSteps);
		m.setUser_calories_walking("1");
		m.setUser_time_walking("1");
		m.setUser_dist_walking("1");
		m.setUser_steps_running("0");
		m.setUser_calories_running("0");
		m.setUser_time_running("0");
		m.setUser_dist_running("0");
		m.setUser_steps_cycling("0");
		m.setUser_calories_cycling("0");
		m.setUser_time_cycling("0");
		m.setUser_dist_cycling("0");
		m.setSent_to_server(false);
		return m;
	}

	/**
	 * Formats today shifted by offset days as yyyy-MM-dd in the default time zone; day(-1) is
	 * yesterday.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void hourlyReadingsAddUpInOneRowAndTodaysTotal() {
		db.insertAggregateHourlyData("42", hour(day(0), "7", "100"), "test");
		// Same date and hour as the line above, so the steps add up in one row: 100 + 50 = 150.
		db.insertAggregateHourlyData("42", hour(day(0), "7", "50"), "test");
		shadowOf(Looper.getMainLooper()).idle();

		Cursor rows = db.getHourlyDataByDate("42", day(0));
		assertEquals(1, rows.getCount());
		rows.close();
		assertEquals("150", db.getTodaySteps("42"));
		assertEquals("150", db.getDaySummary("42", day(0)).getUser_steps());
	}

	@Test
	public void unsentHoursAreUploadedOneByOneAndMarkedSent() {
		// Yesterday at the hours one and two after now, wrapped and padded to two digits: at 23
		// o'clock that is "00" and "01".
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		db.insertAggregateHourlyData("42", hour(day(-1), String.format("%02d", (now + 1) % 24), "10"), "test");
		db.insertAggregateHourlyData("42", hour(day(-1), String.format("%02d", (now + 2) % 24), "20"), "test");
		CommonResponseModel ok = new CommonResponseModel();
		ok.setR("1");
		Bundle reply = new Bundle();
		reply.putSerializable("object", ok);
		// Each round lets the helper start the upload service for one hour and then answers it;
		// two unsent hours take two rounds.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent request = shadowOf(app).getNextStartedService();
			assertEquals("/amrt", request.getStringExtra("resource"));
			// A reply with r set to "1", given through onFailure, is taken as success and marks
			// that hour sent.
			db.onFailure(reply);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(db.hasUnsentHourlyData("42"));
		// With both hours sent, no further upload is started.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void savedProfileAndMoversLoadBack() {
		GetPersonalInformationModel profile = new GetPersonalInformationModel();
		PersonalInfo info = new PersonalInfo();
		info.setFirst_name("Bea");
		info.setDob("1990-05-01");
		MyAccount account = new MyAccount();
		account.setBuddy_name("Bud");
		account.setBuddy_type("Tony");
		account.setGender("f");
		account.setHeight("170 cm");
		account.setWeight("60 kg");
		account.setMoves("8000");
		account.setSubscription_type("1");
		Others others = new Others();
		others.setActive_mover("2");
		others.setCurrent_activity("1");
		Mover band = new Mover();
		// Name "2" matches active_mover, so the band becomes the active device.
		band.setName("2");
		band.setUdid("AA:BB:CC:DD:EE:FF");
		profile.setPersonalInfo(info);
		profile.setMyAccount(account);
		profile.setOthers(others);
		profile.setMover(new Mover[]{band});

		db.saveUserProfile("42", profile);

		assertEquals("Bea", db.loadPersonalInformation("42").getPersonalInfo().getFirst_name());
		assertTrue(db.hasCompleteUserInfo("42"));
		assertEquals("8000", db.getSubscribedMoves("42"));
		assertEquals("2", db.getActiveDevice("42"));
		Mover[] movers = db.loadMovers("42");
		// The phone from setUp plus the band make two movers; index 1 is the band.
		assertEquals(2, movers.length);
		assertEquals("AA:BB:CC:DD:EE:FF", movers[1].getUdid());
		// Saving the profile also copies the buddy type into the "skin" preference.
		assertEquals("Tony", app.getSharedPreferences("userId", 0).getString("skin", null));

		// saved again beside the phone: still one row a mover
		db.updateUserProfile("42", profile);
		assertEquals(2, db.loadMovers("42").length);
		// another user's band of the same type stays when this user removes theirs
		db.updateActiveDevice("7", "2", "11:22:33:44:55:66", "1");
		// removeDevice returns true when it removed the user's band.
		assertTrue(db.removeDevice("42", "AA:BB:CC:DD:EE:FF", "2"));
		assertEquals(1, db.loadMovers("42").length);
		assertEquals(1, db.loadMovers("7").length);
	}

	@Test
	public void anUpdateFromVersionFiveKeepsTheStoredHours() {
		db.insertAggregateHourlyData("42", hour(day(-1), "07", "100"), "test");
		shadowOf(Looper.getMainLooper()).idle();
		SQLiteDatabase stored = db.getWritableDatabase();
		// version 5 had no sleep_tracker column
		stored.execSQL("ALTER TABLE hourlydata DROP COLUMN sleep_tracker");

		// onUpgrade is called directly, from version 5 to 7, on the table without the column.
		db.onUpgrade(stored, 5, 7);

		Cursor rows = db.getHourlyDataByDate("42", day(-1));
		assertEquals(1, rows.getCount());
		rows.close();
		// After the upgrade the column exists again and the stored row is still there.
		assertEquals(1, stored.rawQuery("SELECT sleep_tracker FROM hourlydata", null).getCount());
	}
}
