/*
 * Turns the stored mode flags into a one-byte payload at the moment it runs, so whatever was saved
 * to preferences before then is what gets sent. Smart is checked first: with both flags true the
 * byte is 2, and with only sport true it is 1.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.fragments.SettingsRowClickListener;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

/**
 * Runnable for SettingsRowClickListener that sends command 16 with the mode byte,
 * reading preferences through listener.adapter.fragment.
 */
public class ListModeSender implements Runnable {
    final SettingsRowClickListener listener;

    public ListModeSender(SettingsRowClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.listener.adapter.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.listener.adapter.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // The write happens only when the pulse service instance exists and its notifications are
        // enabled; otherwise the run does nothing.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
