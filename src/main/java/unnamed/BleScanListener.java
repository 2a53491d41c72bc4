package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Results of a band scan and pairing for the register screen.
 */
public interface BleScanListener {

    void onDevicesFound(List<BluetoothDevice> devices);

    void onDeviceFound(String name, String address, String rssi);

    void onUserIdReceived(String userId);

    void onDeviceUnpaired(String value);
}
