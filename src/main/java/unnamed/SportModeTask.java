/*
 * Posted by SportSmartSwitchListener 300 ms after the sport switch changes. Turning sport on
 * stores sport true and smart false, so the byte sent with command byte 16 is 1. If sport was
 * switched off, the byte depends on the smart flag left in place.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SportModeTask implements Runnable {
    final SportSmartSwitchListener listener;

    SportModeTask(SportSmartSwitchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
