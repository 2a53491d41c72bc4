/*
 * Sends the mode held in the preferences of the SettingsListAdapter2 fragment to the pulse device
 * as one byte with command byte 16. The flags are read when the task runs, not when it is created.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SmartModeSender implements Runnable {
    final SettingsListAdapter2 adapter;

    SmartModeSender(SettingsListAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.adapter.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.adapter.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Needs a live service instance with notifications enabled; otherwise the call does
        // nothing.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
