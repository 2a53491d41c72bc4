/*
 * Each platform location fix is written into the GPS tracker service's fields. The previous fix,
 * kept through the service's static accessors, has to be read before it is replaced. Status and
 * provider callbacks do nothing.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import com.elvino.idomovepro.tracker.gpstracker.GPSLocationServices;

/**
 * Keeps the tracker's fix fields current and adds the way from the previous fix to totalDistance.
 */
public class LocationChangeListener implements LocationListener {
	final GPSLocationServices service;

	public LocationChangeListener(GPSLocationServices service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first fix after start finds no previous one and adds nothing. distanceTo gives
		// metres, so two fixes 10 m apart add 10.0.
		Location previous = GPSLocationServices.getPreviousLocation(service);
		if (previous != null) {
			service.totalDistance += previous.distanceTo(location);
		}
		// Stored only after the distance is added, because replacing it first would make the next
		// distance zero.
		GPSLocationServices.setPreviousLocation(service, location);
		GPSLocationServices.setLastUpdateTime(service, SystemClock.elapsedRealtime());
		service.lastLocation = location;
		service.latitude = location.getLatitude();
		service.longitude = location.getLongitude();
		service.speed = location.getSpeed();
		service.bearing = location.getBearing();
		service.accuracy = location.getAccuracy();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
