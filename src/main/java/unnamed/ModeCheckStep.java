package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

class ModeCheckStep implements Runnable {

    final DialogDismissAndPoll parent;

    ModeCheckStep(DialogDismissAndPoll dialogDismissAndPoll) {
        this.parent = dialogDismissAndPoll;
    }

    @Override
    public void run() {
        // Current values (op 2) are read only when connectionState is 2. The 30-second busy reset is
        // scheduled in either case.
        if (this.parent.owner.service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            this.parent.owner.service.devOpCode = 2;
            this.parent.owner.service.gattWriter.readCurrentValue();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new BusyFlagReset(this), 30000);
    }
}
