package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Results of a band scan and connection for the advanced settings screens.
 */
public interface RequestCallback {

    void onDevicesFound(List<BluetoothDevice> devices);

    void onDeviceScanned(String first, String second, String third);

    void onError(String errorMsg);

    void onServiceDiscovered(String service);
}
