/*
 * Ends a legacy LE pairing scan. It clears the scanning flag, fetches the adapter from the
 * BluetoothManager if none is cached, stops the scan, and then branches on mover type. Type 2
 * hands off to connectFirstDevice. Type 3 only shows no_device_found. Any other type dismisses the
 * progress dialog if it is showing, then either redraws the device list or, when foundDevices is
 * empty, shows no_device_found.
 */
package unnamed;

import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

public class PairScanStopRunnable implements Runnable {

	final ActivityPairMoverWithInfo activity;

	/**
	 * Stops the LE scan, then connects the first device or lists the found devices
	 * @param activity - Pair Mover with Info Activity
	 */

	public PairScanStopRunnable(ActivityPairMoverWithInfo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		ActivityPairMoverWithInfo.setScanning(this.activity, false);

		// The adapter may not be cached yet, so it is obtained before stopLeScan is called on it.
		if (ActivityPairMoverWithInfo.getBluetoothAdapter(this.activity) == null) {
			ActivityPairMoverWithInfo.setBluetoothAdapter(this.activity,
					ActivityPairMoverWithInfo.getBluetoothManager(this.activity).getAdapter());
		}

		ActivityPairMoverWithInfo.getBluetoothAdapter(this.activity).stopLeScan(
				ActivityPairMoverWithInfo.getLeScanCallback(this.activity));

		if (ActivityPairMoverWithInfo.getMoverType(this.activity) == 2) {
			this.activity.connectFirstDevice();

		} else if (ActivityPairMoverWithInfo.getMoverType(this.activity) != 3) {

			// Checking if progress dialog is showing and dismiss it.
			if (ActivityPairMoverWithInfo.getProgressDialog(this.activity) != null) {
				if (ActivityPairMoverWithInfo.getProgressDialog(this.activity).isShowing()) {
					ActivityPairMoverWithInfo.getProgressDialog(this.activity)
							.dismiss();
				}

			}

			if (this.activity.foundDevices.size() > 0) {
				ActivityPairMoverWithInfo.getDeviceAdapter(this.activity).notifyDataSetChanged();
			} else {
				Toast.makeText(this.activity.getApplicationContext(),
						this.activity.getResources().getString(R.string.no_device_found),
						Toast.LENGTH_LONG).show();
			}
		} else {

			// Type 3 always reports no device here, whatever foundDevices holds, and leaves the
			// progress dialog untouched.
			Toast.makeText(this.activity.getApplicationContext(),
					this.activity.getResources().getString(R.string.no_device_found),
					Toast.LENGTH_LONG).show();
		}

	}

}
