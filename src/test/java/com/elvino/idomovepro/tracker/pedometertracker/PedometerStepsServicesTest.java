/*
 * Follows steps from the phone's step detector through the step service into hourly rows of the
 * local database. From there they go to the server when the hourly receiver runs. stepDetector and
 * walk are helpers shared with other tests. The first gives the shadowed phone a step detector.
 * The second stops the service's own timer and plays one send tick by hand after feeding in
 * detector events. The test also plants an unsent row from yesterday, to check that the receiver
 * uploads earlier hours and marks them sent.
 */
package com.elvino.idomovepro.tracker.pedometertracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.TodaysHourlyDataModel;
import com.elvino.idomovepro.receiver.HourlySendDataReceiver;
import com.elvino.idomovepro.tracker.TrackerSetupTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PedometerController;

@RunWith(RobolectricTestRunner.class)
public class PedometerStepsServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// The step service lives in a static field; destroying it here keeps it from running on
		// into the next test.
		PedometerStepsServices steps = ReflectionHelpers.getStaticField(PedometerStepsServices.class, "instance");
		if (steps != null) {
			steps.onDestroy();
		}
		AppHost.stopServer();
	}

	/** A phone with a step detector, as the step service looks for it. */
	public static SensorManager stepDetector() {
		Application app = RuntimeEnvironment.getApplication();
		// Both step features are declared, along with the detector sensor itself.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
		return sensors;
	}

	/** The phone detects the given steps, then the running step service sends them: the test plays the 15 s tick. */
	public static void walk(int steps) throws InterruptedException {
		PedometerStepsServices service = ReflectionHelpers.getStaticField(PedometerStepsServices.class, "instance");
		((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
		Thread.sleep(100); // a tick already under way on the timer's thread ends first
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < steps; i++) {
			// Each event carries the value 1, one detected step.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)).setValues(new float[] {1}).build());
		}
		service.sendSteps();
	}

	@Test
	public void sensorStepsBecomeHourlyRowsThatAreUploaded() throws Exception {
		String uid = TrackerSetupTest.signedInUser(host);
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// Makes the phone, mover "3", this user's active device.
		db.updateActiveDevice(uid, "3", "phone-1", "1");
		// an hour of yesterday not sent yet
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Twelve hours on, modulo 24, never equals the current hour (15 gives 03), so the lookup
		// by hour further down finds this row and not today's.
		int earlier = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		ContentValues row = new ContentValues();
		row.put("uid", uid);
		row.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()));
		row.put("hour", String.format(Locale.US, "%02d", earlier));
		row.put("steps_walking", "100");
		// Stored unsent as "false"; after the upload the test expects "1".
		row.put("sent_to_server", "false");
		db.getWritableDatabase().insert("hourlydata", null, row);

		stepDetector();
		// AsyncTasks run inline on the calling thread, so their database writes are done before
		// the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// Starts the step service in "pair" mode; settle lets it come up before walk reads its
		// instance.
		new PedometerController().startPedometer("pair", app, 1);
		host.settle(0);
		// Twenty detector events end up as 18 walking steps and 0 running steps in today's row.
		walk(20);
		host.settle(0);

		Cursor today = db.getReadableDatabase().rawQuery("SELECT steps_walking, steps_running FROM hourlydata WHERE uid = ? AND date = ?",
				new String[] {uid, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime())});
		today.moveToFirst();
		assertEquals(18, today.getDouble(0), 0);
		assertEquals(0, today.getDouble(1), 0);
		today.close();

		// Running the hourly receiver by hand uploads the unsent rows, yesterday's included.
		new HourlySendDataReceiver().onReceive(app, new Intent());
		host.settle(0);
		Cursor sent = db.getReadableDatabase().rawQuery("SELECT sent_to_server FROM hourlydata WHERE hour = ?",
				new String[] {String.format(Locale.US, "%02d", earlier)});
		sent.moveToFirst();
		assertEquals("1", sent.getString(0));
		sent.close();
		// The server's data for today holds one hour, with the 18 walking steps stored locally.
		TodaysHourlyDataModel.getTodaysHourlyData(app, TrackerSetupTest.KEEP, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
		host.settle(0);
		ActivityStatusDataModel[] hours = ((TodaysHourlyDataModel) TrackerSetupTest.reply).getData();
		assertEquals(1, hours.length);
		assertEquals(18, Double.parseDouble(hours[0].getWs()), 0);
	}
}
