/*
 * Performs the same mode send as the other settings senders, keyed to a SettingsRowClickListener
 * whose adapter's fragment supplies the preferences. The payload is one byte holding 0, 1 or 2,
 * and smart overrides sport. For example, smart false with sport true sends 1, and both false
 * sends 0.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.fragments.SettingsRowClickListener;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

/**
 * Runnable for SettingsRowClickListener that sends command 16; the byte comes from
 * preferences read when it runs.
 */
public class ListSportModeSender implements Runnable {
    final SettingsRowClickListener listener;

    public ListSportModeSender(SettingsRowClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.listener.adapter.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.listener.adapter.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Skipped silently when the BLE service has no instance or has not enabled notifications.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
