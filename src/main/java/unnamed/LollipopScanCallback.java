/*
 * Handles results from the API 21 BLE scanner directly in onScanResult, using the same mover-type
 * filter as the legacy runnable. While fewer than 20 devices are listed, each new device whose
 * advertised name matches the type is added to foundDevices, deviceRssi and the adapter in step.
 * At 20, it clears the scanning flag and stops bleScanner. This path does not post to the UI
 * thread itself and does not rebuild the options menu.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

/**
 * Scan callback for the API 21 Bluetooth LE scanner
 */

public class LollipopScanCallback extends ScanCallback {

    /**
     * Pairing screen whose shared lists, adapter and bleScanner this callback updates.
     */
    final ActivityPairMoverWithInfo activity;

    public LollipopScanCallback(ActivityPairMoverWithInfo activity) {
        this.activity = activity;
    }


    /**
     *
     * @param callbackType - integer which defines ScanCallback's type
     * @param scanResult - Scan Result of Api 21
     */

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {

        super.onScanResult(callbackType, scanResult);
        final BluetoothDevice device = scanResult.getDevice();
        final String advertisedName;
        // The name is resolved before the 20-device check, so the record bytes are parsed even for
        // a hit that only ends the scan.
        if (device.getName() == null) {
            advertisedName = ActivityPairMoverWithInfo.parseAdvertisedName(scanResult.getScanRecord().getBytes());
        } else {
            advertisedName = device.getName();
        }

            /*
                Add device to list, only if the device is not already in list.
             */

        if (ActivityPairMoverWithInfo.getDeviceAdapter(activity).getCount() < 20) {
            // A null name or mover type 0 skips the hit.
            if (advertisedName != null && ActivityPairMoverWithInfo.getMoverType(activity) != 0) {
                switch (ActivityPairMoverWithInfo.getMoverType(activity)) {
                    // Type 1 here accepts only names containing X6, a narrower set than the legacy
                    // runnable, which also takes A6 and Vidonn.
                    case 1:
                        /*
                         * Add all X6 devices to list
                         */

                        if (!this.activity.foundDevices

                                .contains(scanResult.getDevice())

                                && advertisedName.contains("X6")) {

                            // The device and its RSSI are added together, keeping foundDevices and
                            // deviceRssi index-aligned; the adapter row follows and the list is
                            // redrawn.
                            this.activity.foundDevices.add(device);
                            this.activity.deviceRssi.add(scanResult.getRssi());
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).addDevice(device);
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).notifyDataSetChanged();

                        }

                        break;

                    // Type 2 accepts only names containing Vidonn.
                    case 2:
                        /**
                         * Always call onConnect of first Device while pairing process
                         */
                        /**
                         * Add all Vidonn devices to list
                         */

                        if (!this.activity.foundDevices

                                .contains(scanResult.getDevice())

                                && advertisedName.contains("Vidonn")) {
                            this.activity.foundDevices.add(scanResult.getDevice());
                            this.activity.deviceRssi.add(scanResult.getRssi());
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).addDevice(device);
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).notifyDataSetChanged();

                        }
                        break;

                    // Type 4 accepts only names containing A6; any other type reaches default and
                    // adds nothing.
                    case 4:
                        /*
                         * Add all A6 devices to list
                         */
                        if (!this.activity.foundDevices

                                .contains(scanResult.getDevice())

                                && advertisedName.contains("A6")) {
                            this.activity.foundDevices.add(device);
                            this.activity.deviceRssi.add(scanResult.getRssi());
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).addDevice(device);
                            ActivityPairMoverWithInfo.getDeviceAdapter(activity).notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }


            }


        } else {
            /*
                Stopping the scanner once the list has reached 20 devices
             */

            ActivityPairMoverWithInfo.setScanning(this.activity, false);
            // The stop uses the callback stored on the activity. A failure is printed and
            // swallowed, so the list refresh below still runs.
            try {
                activity.bleScanner.stopScan(
                        ActivityPairMoverWithInfo.getScanCallback(this.activity));
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Redraws the list once more so the final capped state is shown.
            ActivityPairMoverWithInfo.getDeviceAdapter(activity).notifyDataSetChanged();
        }

    }
}
