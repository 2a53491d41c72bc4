/*
 * Decides how to reach the saved device each time it runs. After clearing the connect-handled
 * flag, it does nothing unless the Bluetooth adapter exists and is enabled. When the service
 * reports STATE_DISCONNECTED, it starts an LE scan if a LandingActivity instance exists and
 * connects straight to the stored address if not. In any other connection state it starts an LE
 * scan.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Environment;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class PulseScanAndConnectTask implements Runnable{
    final BLeServiceIdomovePulse service;

    public PulseScanAndConnectTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Cleared on every run, even when the adapter check below ends the task.
        BLeServiceIdomovePulse.setConnectHandled(service, false);
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect->");
        }
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()) {

            // Only a fully disconnected state chooses between scanning and a direct connect.
            if (service.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                // scan when the app UI is running, otherwise connect directly
                TagLogger.debug("mConnectionState", "" + service.connectionState);
                if (LandingActivity.instance != null) {
                    if (Environment.getExternalStorageState() != null) {
                        AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance!=null-> mConnectionState == STATE_DISCONNECTED -> scanLeDevice " + service.connectionState);
                    }


                    TagLogger.debug("mConnectionState", "LandingActivity.instance!=null" + service.connectionState);

                    BLeServiceIdomovePulse.scanLeDevice(service, true);
                } else {
                    TagLogger.debug("mConnectionState", "LandingActivity.instance==null" + service.connectionState);
                    try {
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance==null-> mConnectionState == STATE_DISCONNECTED -> connect" + service.connectionState);
                        }
                        // Connects by the stored deviceAddress without scanning; any exception is
                        // printed and the task ends.
                        service.connectDevice(service.deviceAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "scanAndConnect-> LandingActivity.instance==null -> scanLeDevice " + service.connectionState);
                }


                // Any state other than disconnected, such as STATE_CONNECTING or STATE_CONNECTED,
                // ends here without checking LandingActivity.
                BLeServiceIdomovePulse.scanLeDevice(service, true);
            }


        }
    }
}
