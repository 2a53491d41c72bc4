/*
 * Second step of the silent mode chain. It sends a command with opcode 2 carrying the
 * byte-reversed encoding of a time value to whichever wristband service has notifications enabled.
 * It then posts SilentModeCheckRunnable to the main thread 300 ms later. The value is 0 when
 * silent mode is on and 3600 when it is off.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SilentModeResendRunnable implements Runnable {

    final SilentModeSyncRunnable parent;

    SilentModeResendRunnable(SilentModeSyncRunnable r) {
        parent = r;
    }

    @Override
    public void run() {
        int t = 0;

        if (SettingFragmentNew.getPrefs(parent.fragment).getBoolean("isSilentModeEnable", false)) {
            t = 0;
        }//end if
        else {
            t = 3600;

        }//end else

        try {

            byte[] command = PacketDecoder.reverseBytes(GattCommandWriter.intToBytes(t));

            // The Pulse service is used first when it is ready. If neither service has
            // notifications enabled, nothing is sent, but the chain still continues.
            if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.isNotificationEnabled) {

                BLeServiceIdomovePulse.instance.gattWriter.sendPayload((byte) 2, command);

            } else if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.isNotificationEnabled) {

                BLeServiceIdomovePlus.instance.gattWriter.sendPayload((byte) 2, command);

            }

        } catch (Exception e1) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
        }

        // The next step is posted even after a send failure, because the catch block only prints.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new SilentModeCheckRunnable(this), 300);
    }
}
