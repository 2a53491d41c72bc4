/*
 * When executed, this Runnable reads the smart and sport flags through
 * SettingFragmentUiUpdate.getPrefs. It sends the resulting byte with command byte 16 to the pulse
 * service's GATT writer. For example, smart false with sport true gives the payload {1}.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentUiUpdate;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class SettingsModeSender implements Runnable {
    final SettingFragmentUiUpdate fragment;

    public SettingsModeSender(SettingFragmentUiUpdate fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentUiUpdate.getPrefs(this.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Sends nothing, and does not retry, when the service is absent or notifications are off.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
