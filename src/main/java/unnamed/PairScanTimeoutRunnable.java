/*
 * Ends an API 21 pairing scan when its timeout runs, then applies the same mover-type branch as
 * the legacy stop. Type 2 connects the first found device. Type 3 reports no device. Other types
 * dismiss a showing progress dialog and either redraw the list or report that nothing was found.
 */
package unnamed;

import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

public class PairScanTimeoutRunnable implements Runnable{

	final ActivityPairMoverWithInfo activity;

	/**
	 *
	 * Stops the API 21 scanner, then connects the first device or lists the found devices
	 *
	 * @param activity - Pair Mover with Info Activity
	 */

	public PairScanTimeoutRunnable(ActivityPairMoverWithInfo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// No adapter is fetched here. If bleScanner or the adapter is missing, or Bluetooth is
		// off, the scan is not stopped and the scanning flag keeps its current value.
		if (this.activity.bleScanner != null
				&& ActivityPairMoverWithInfo.getBluetoothAdapter(this.activity) != null
				&& ActivityPairMoverWithInfo.getBluetoothAdapter(this.activity)
						.isEnabled()) {
			// A stopScan failure is printed and ignored, so the flag is still cleared and the
			// result handling below still runs.
			try {
				activity.bleScanner.stopScan(
						ActivityPairMoverWithInfo.getScanCallback(this.activity));
			} catch (Exception e) {

				e.printStackTrace();
			}

			ActivityPairMoverWithInfo.setScanning(this.activity, false);
		}

		if (ActivityPairMoverWithInfo.getMoverType(this.activity) == 2) {
			this.activity.connectFirstDevice();

		} else if (ActivityPairMoverWithInfo.getMoverType(this.activity) != 3) {

			// Checking if progress dialog is showing and dismiss it.
			if (ActivityPairMoverWithInfo.getProgressDialog(this.activity) != null) {
				if (ActivityPairMoverWithInfo.getProgressDialog(this.activity).isShowing()) {
					ActivityPairMoverWithInfo.getProgressDialog(this.activity).dismiss();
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

			Toast.makeText(this.activity.getApplicationContext(),
					this.activity.getResources().getString(R.string.no_device_found),
					Toast.LENGTH_LONG).show();
		}

	}

}
