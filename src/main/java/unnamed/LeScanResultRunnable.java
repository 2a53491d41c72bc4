/*
 * Processes one legacy LE scan hit on the UI thread. While the device adapter holds fewer than 20
 * entries, it resolves the device name and, depending on the activity's mover type, adds each
 * matching new device to foundDevices, deviceRssi and the adapter together. Once the count reaches
 * 20, it stops the scan and refreshes the list and the options menu. foundDevices and deviceRssi
 * stay index-aligned because every branch adds to both in the same order.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

class LeScanResultRunnable implements Runnable {

	final BluetoothLeScanCallback callback;
	final BluetoothDevice device;
	final byte[] scanRecord;
	final int rssi;

	LeScanResultRunnable(BluetoothLeScanCallback callback,
	                     BluetoothDevice device, byte[] scanRecord, int rssi) {
		this.callback = callback;
		this.device = device;
		this.scanRecord = scanRecord;
		this.rssi = rssi;
	}

	@Override
	public void run() {
		// The cap is checked before any filtering, so a hit that arrives when the adapter already
		// has 20 entries is dropped and ends the scan instead.
		if (ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).getCount() < 20) {

			/**
			 * Receive list of all device which are broadcasting ble signal's
			 */
			TagLogger.debug("device found", "" + device.getName());
			TagLogger.debug("device found", "" + device.getType());

			final String advertisedName;
			// With no reported name, the raw advertisement record is parsed; the result may still
			// be null, which the next check rejects.
			if (device.getName() == null) {
				advertisedName = ActivityPairMoverWithInfo.parseAdvertisedName(scanRecord);
			} else {
				advertisedName = device.getName();
			}

			// An unresolved name or mover type 0 means the hit is ignored.
			if (advertisedName != null
					&& ActivityPairMoverWithInfo.getMoverType(this.callback.activity) != 0) {
				switch (ActivityPairMoverWithInfo.getMoverType(this.callback.activity)) {
					// Type 1 accepts names containing X6, A6 or Vidonn. The else-if chain only
					// decides which substring matched: every branch does the same add, and each
					// skips a device already in foundDevices.
					case 1:
						/*
						 * Add all X6, A6 and Vidonn devices to list
						 */

						if (!this.callback.activity.foundDevices

								.contains(device)

								&& advertisedName.contains("X6")) {
							// The device, its RSSI and the adapter row are added in one step, so
							// index i in foundDevices matches index i in deviceRssi;
							// notifyDataSetChanged redraws the list.
							this.callback.activity.foundDevices
									.add(device);
							this.callback.activity.deviceRssi.add(rssi);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).addDevice(device);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();

						} else if (!this.callback.activity.foundDevices

								.contains(device)

								&& advertisedName.contains("A6")) {
							this.callback.activity.foundDevices
									.add(device);
							this.callback.activity.deviceRssi.add(rssi);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).addDevice(device);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();

						} else if (!this.callback.activity.foundDevices

								.contains(device)

								&& advertisedName.contains("Vidonn")) {
							this.callback.activity.foundDevices
									.add(device);
							this.callback.activity.deviceRssi.add(rssi);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).addDevice(device);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();

						}

						break;

					// Type 2 accepts only names containing Vidonn.
					case 2:
						/**
						 * Always call onConnect of first Device while pairing
						 * process
						 */
						if (!this.callback.activity.foundDevices

								.contains(device)

								&& advertisedName.contains("Vidonn")) {
							this.callback.activity.foundDevices
									.add(device);
							this.callback.activity.deviceRssi.add(rssi);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).addDevice(device);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();

						}
						break;

					// Type 4 accepts only names containing A6; every other type falls to default
					// and adds nothing.
					case 4:
						/*
						 * Add all A6 devices to list
						 */
						if (!this.callback.activity.foundDevices

								.contains(device)

								&& advertisedName.contains("A6")) {
							this.callback.activity.foundDevices
									.add(device);
							this.callback.activity.deviceRssi.add(rssi);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).addDevice(device);
							ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();
						}
						break;

					default:
						break;
				}

			}

		} else {

			// Cap reached: this clears the scanning flag and stops the scan with the activity's
			// own callback. Any exception from stopping is printed and ignored, so the refresh
			// below still runs.
			ActivityPairMoverWithInfo.setScanning(this.callback.activity, false);
			try {
				ActivityPairMoverWithInfo.getBluetoothAdapter(this.callback.activity)
						.stopLeScan(
								ActivityPairMoverWithInfo.getLeScanCallback(this.callback.activity));
			} catch (Exception e) {

				e.printStackTrace();
			}

			ActivityPairMoverWithInfo.getDeviceAdapter(this.callback.activity).notifyDataSetChanged();
			// Rebuilds the options menu after the scanning flag has changed.
			callback.activity.invalidateOptionsMenu();
		}

	}

}
