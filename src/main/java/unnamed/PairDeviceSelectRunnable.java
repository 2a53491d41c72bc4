package unnamed;

import android.content.Intent;

import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;
import com.elvino.idomovepro.tracker.ActivityRegisterMover;

/**
 * Open registration for the first found device while pairing process
 */
public class PairDeviceSelectRunnable implements Runnable {

	final ActivityPairMoverWithInfo activity;
	/**
	 * Opens the register screen for the first Device in found Devices list
	 * @param activity - Pair Mover with Info Activity
	 */


	public PairDeviceSelectRunnable(ActivityPairMoverWithInfo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Only the first entry of foundDevices, in scan order, is used.
		if (this.activity.foundDevices.get(0) != null) {
			ActivityPairMoverWithInfo.getProgressDialog(this.activity).dismiss();

			// The device travels as the "device_name" extra (BluetoothDevice is Parcelable), along
			// with the mover type and the selected activity.
			this.activity.startActivity(new Intent(this.activity,
					ActivityRegisterMover.class)
					.putExtra("device_name",
							this.activity.foundDevices.get(0))
					.putExtra("selectedMover",
							ActivityPairMoverWithInfo.getMoverType(this.activity))
					.putExtra(
							"selectedActivity",
							ActivityPairMoverWithInfo.getSelectedActivity(this.activity)));

		}

	}
}
