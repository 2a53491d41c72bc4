package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class ServiceModeCheckStepAlt implements Runnable {

    final BLeServiceIdomovePlus service;

    public ServiceModeCheckStepAlt(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Does the same as ServiceModeCheckStep. Current values are read only when connectionState is
        // 2, and busy is cleared 30 seconds later regardless.
        if (this.service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            this.service.devOpCode = 2;
            this.service.gattWriter.readCurrentValue();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new ServiceBusyFlagResetAlt(this), 30000);
    }
}
