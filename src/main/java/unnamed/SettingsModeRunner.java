/*
 * Pushes the mode stored in SettingFragmentUiUpdate's preferences to the pulse device as a
 * one-byte payload with command byte 16. The byte is computed when the task runs, with smart
 * taking priority over sport, so both flags true give 2.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentUiUpdate;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class SettingsModeRunner implements Runnable {
    final SettingFragmentUiUpdate fragment;

    public SettingsModeRunner(SettingFragmentUiUpdate fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Does nothing unless the BLE service instance exists and its notifications are enabled.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
