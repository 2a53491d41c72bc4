package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

class ModeCheckStep2 implements Runnable {

    final DialogDismissAndPoll2 parent;

    ModeCheckStep2(DialogDismissAndPoll2 dialogDismissAndPollPulse) {
        this.parent = dialogDismissAndPollPulse;
    }

    @Override
    public void run() {
        // Reads current values only when connectionState is 2. busy is cleared 30 seconds later
        // whatever the state.
        if (this.parent.owner.service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            this.parent.owner.service.devOpCode = 2;
            this.parent.owner.service.gattWriter.readCurrentValue();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new BusyFlagReset2(this), 30000);
    }
}
