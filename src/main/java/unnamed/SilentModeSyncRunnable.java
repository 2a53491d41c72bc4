/*
 * First step of the silent mode chain. It sends a four-byte command with opcode 5, made of the
 * first two bytes of intToBytes(3600), a silent flag and a zero. The flag is 1 when the
 * isSilentModeEnable preference is on and 0 otherwise. It then posts SilentModeResendRunnable 300
 * ms later on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class SilentModeSyncRunnable implements Runnable {

    final SettingFragmentNew fragment;

    public SilentModeSyncRunnable(SettingFragmentNew f) {
        fragment = f;
    }

    @Override
    public void run() {
        int t = 0;

        if (SettingFragmentNew.getPrefs(fragment).getBoolean("isSilentModeEnable", false)) {
            t = 1;
        }//end if
        else {
            t = 0;

        }
        try {
            byte[] bytes = GattCommandWriter.intToBytes(3600);
            // Only bytes 0 and 1 of the encoded 3600 are used; which half of the int they hold
            // depends on intToBytes' byte order.
            byte[] command = new byte[]{(byte) bytes[0], (byte) bytes[1], (byte) t, (byte) 0};

            // Pulse is used when its notifications are enabled, otherwise Plus, and if neither is
            // ready nothing is sent.
            if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.isNotificationEnabled) {

                if (BLeServiceIdomovePulse.instance.isNotificationEnabled) {
                    BLeServiceIdomovePulse.instance.gattWriter.sendPayload((byte) 5, command);
                }
            } else if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.isNotificationEnabled) {

                if (BLeServiceIdomovePlus.instance.isNotificationEnabled) {
                    BLeServiceIdomovePlus.instance.gattWriter.sendPayload((byte) 5, command);
                }
            }
        } catch (Exception e1) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
        }

        // The resend step follows 300 ms later on the main looper whether or not the send threw.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new SilentModeResendRunnable(this), 300);
    }
}
