/*
 * Posted by ReadCurrentValueTask one second after its read. It repeats the connected and no-sync
 * check, since either may change during the delay, and sets command state 8 before the write.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;

// Writes the date and time to the connected device.
class StopNotificationTask implements Runnable {
    final ReadCurrentValueTask parent;
    StopNotificationTask(ReadCurrentValueTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.outer.service.connectionState == BluetoothProfile.STATE_CONNECTED && !parent.outer.service.syncInProgress) {
            parent.outer.service.commandState = 8;
            parent.outer.service.gattWriter.writeDateTime();


        }
    }
}
