/*
 * Timer task that sends one of eight alarm slots to the connected wristband on each run, stepping
 * fragment.position from 0 to 7. Each run packs the current slot into a six-byte config: slot
 * index, alarm type, status and day flags, hour, minute and a zero. It writes the config through
 * the gattWriter of the service that matches the device type. After slot 7 it stores the settings,
 * resets position, posts a toast to the UI thread, clears the cached flag, cancels and nulls the
 * fragment's update timer, and closes the progress dialog.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.util.TimerTask;

public class SilentModeAlarmSyncTask extends TimerTask {
    final SettingFragmentNew fragment;

    public SilentModeAlarmSyncTask(SettingFragmentNew f) {
        super();
        fragment = f;
    }

    @Override
    public void run() {
        byte[] config = new byte[6];

        int statusAndDays;
        int hour = fragment.hours[fragment.position];
        int minute = fragment.minutes[fragment.position];

        // Every field is cast to a byte, so only the low 8 bits are sent, e.g. a value of 300
        // goes out as 44.
        config[0] = (byte) fragment.position;
        config[1] = (byte) fragment.alarmTypes[fragment.position];
        // packFlags combines the slot's status with its seven day flags into the single value that
        // becomes the third byte.
        statusAndDays = GattCommandWriter.packFlags(fragment.statuses[fragment.position],
                fragment.dayFlags[fragment.position][0],
                fragment.dayFlags[fragment.position][1],
                fragment.dayFlags[fragment.position][2],
                fragment.dayFlags[fragment.position][3],
                fragment.dayFlags[fragment.position][4],
                fragment.dayFlags[fragment.position][5],
                fragment.dayFlags[fragment.position][6]);
        config[2] = (byte) statusAndDays;
        config[3] = (byte) hour;
        config[4] = (byte) minute;
        config[5] = 0;

        // Device type 4 goes to the Pulse service and 1 to the Plus service; each sets its state
        // field to 10 and skips the write if the service or its writer is null. Any other type
        // sends nothing but still advances the slot.
        switch (AppUtils.getDeviceType(SettingFragmentNew.getHostActivity(fragment))) {
            case 4:
                if (BLeServiceIdomovePulse.instance != null) {
                    BLeServiceIdomovePulse.instance.commandState = 10;
                }
                if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.gattWriter != null) {
                    BLeServiceIdomovePulse.instance.gattWriter.sendSixByteConfig(config);
                }
                break;
            case 1:
                if (BLeServiceIdomovePlus.instance != null) {
                    BLeServiceIdomovePlus.instance.devOpCode = 10;
                }
                if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.gattWriter != null) {
                    BLeServiceIdomovePlus.instance.gattWriter.sendSixByteConfig(config);
                }
                break;
        }

        // Position runs from 0 to 7, so eight runs cover every slot before the wrap back to 0.
        if (fragment.position < 7) {
            fragment.position++;
        } else {
            SettingFragmentNew.storeSettings(fragment);
            fragment.position = 0;

            SettingFragmentNew.getHostActivity(fragment).runOnUiThread(new SilentModeToastRunnable(this));

            FlagStore.setCachedFlag(false);
            // Cancelling from inside the task stops further runs, and the fragment's timer
            // reference is then set to null.
            SettingFragmentNew.getUpdateTimer(fragment).cancel();

            SettingFragmentNew.setUpdateTimer(fragment, null);

            if (SettingFragmentNew.getProgressDialog(fragment) != null && SettingFragmentNew.getProgressDialog(fragment).isShowing()) {
                SettingFragmentNew.getProgressDialog(fragment).dismiss();
            }
        }
    }

}
