/*
 * Forwards each legacy Bluetooth LE scan hit onto the activity's UI thread as a
 * LeScanResultRunnable, so the device lists and adapter are only updated there.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

public class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {

	/**
	 * LeScanResultRunnable reads the pairing screen back through this field.
	 */
	final ActivityPairMoverWithInfo activity;

	public BluetoothLeScanCallback(ActivityPairMoverWithInfo activity) {
		this.activity = activity;
	}
	/**
	 * Handles each found device on the UI thread
	 */
	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi,
			final byte[] scanRecord) {
		this.activity.runOnUiThread(new LeScanResultRunnable(this, device,
				scanRecord, rssi));
	}

}
