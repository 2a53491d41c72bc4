/*
 * Posted by SilentModeAlarmSyncTask to the UI thread after the last alarm slot is sent, to show a
 * long confirmation toast on the fragment's host activity.
 */
package unnamed;

import android.widget.Toast;

import com.elvino.idomovepro.fragments.SettingFragmentNew;

class SilentModeToastRunnable implements Runnable {
    final SilentModeAlarmSyncTask parent;

    SilentModeToastRunnable(SilentModeAlarmSyncTask t) {
        parent = t;
    }

    @Override
    public void run() {
        Toast.makeText(SettingFragmentNew.getHostActivity(parent.fragment), "Silent mode is activated sucessfully", Toast.LENGTH_LONG).show();
    }
}
