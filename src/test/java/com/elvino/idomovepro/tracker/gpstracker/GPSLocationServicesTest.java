/*
 * Checks that the GPS service adds up the distance between successive location fixes and keeps the
 * last position. The service is started through AppSettings in "pair" mode for a user set up with
 * TrackerSetupTest.signedInUser. The GPS provider is enabled on the shadowed LocationManager, and
 * fixes are fed in through simulateLocation with time passing between them.
 * TargetSdk22LocationManager records GpsStatus listeners so the test can count the ones the
 * service registers.
 */
package com.elvino.idomovepro.tracker.gpstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.tracker.TrackerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.GlobalState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPSLocationServicesTest.TargetSdk22LocationManager.class)
public class GPSLocationServicesTest {

	/** GpsStatus listeners as a device gives them to an app that targets SDK 22 (Robolectric refuses them above SDK 30). */
	@Implements(LocationManager.class)
	public static class TargetSdk22LocationManager extends ShadowLocationManager {
		/**
		 * Listeners in registration order; a listener added twice is kept twice, and remove drops
		 * one occurrence.
		 */
		final List<GpsStatus.Listener> statusListeners = new ArrayList<>();

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Returns the result of List.add, which is true for an ArrayList, as the framework's
			// success flag.
			return statusListeners.add(listener);
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			statusListeners.remove(listener);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/**
	 * Builds a GPS-provider fix stamped with the current wall-clock time and elapsed-realtime
	 * clock.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void keepsTheDistanceOfTheFixes() throws Exception {
		TrackerSetupTest.signedInUser(host);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// Starting "pair" mode brings up the GPS service, and settle lets it register before its
		// instance is read.
		new AppSettings().applyModeWith("pair", app);
		host.settle(0);
		GPSLocationServices tracker = GPSLocationServices.instance;
		assertSame(locations, GlobalState.getLocationManager());

		// one fix every 6 s, as the 5 s / 1 m request lets them through
		Location start = fix(52.0, 4.0);
		shadowOf(locations).simulateLocation(start);
		host.settle(6);
		Location middle = fix(52.001, 4.0);
		shadowOf(locations).simulateLocation(middle);
		host.settle(6);
		Location end = fix(52.001, 4.002);
		shadowOf(locations).simulateLocation(end);
		host.settle(0);

		// 0.001° of latitude is about 111 m, and 0.002° of longitude at 52° N is about 137 m, so
		// about 248 m in all; the sum must match within 0.5 m.
		assertEquals(start.distanceTo(middle) + middle.distanceTo(end), tracker.totalDistance, 0.5);
		assertEquals(52.001, tracker.latitude, 1e-9);
		assertEquals(4.002, tracker.longitude, 1e-9);
		// Exactly one GpsStatus listener is left registered.
		assertEquals(1, ((TargetSdk22LocationManager) shadowOf(locations)).statusListeners.size());
	}
}
