package unnamed;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.elvino.idomovepro.tracker.gpstracker.GPSLocationServices;

/**
 * Keeps the tracker's fix state: set on the first fix, lost when no location came within an
 * update interval, cleared when GPS stops.
 */
public class GpsStatusListener implements GpsStatus.Listener {
	final GPSLocationServices service;

	public GpsStatusListener(GPSLocationServices service) {
		this.service = service;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		long now = SystemClock.elapsedRealtime();
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			GPSLocationServices.setFix(service, true, now);
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			long last = GPSLocationServices.getLastUpdateTime(service);
			if (last != 0) {
				GPSLocationServices.setFix(service, now - last < GPSLocationServices.getUpdateInterval() * 1000, last);
			}
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			GPSLocationServices.setFix(service, false, now);
			break;
		default:
			break;
		}
	}
}
