/*
 * Builds a one-element payload from the fragment's smart and sport preferences, checking smart
 * first. It writes the payload with command byte 16 through the pulse service. With neither flag
 * set the payload is {0}.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentUiUpdate;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class SettingsModeTask implements java.lang.Runnable {
    final SettingFragmentUiUpdate fragment;

    public SettingsModeTask(SettingFragmentUiUpdate fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // The write is skipped if the service instance is null or notifications are not enabled.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
