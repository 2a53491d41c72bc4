/*
 * Posted by SportSmartSwitchListener 300 ms after the smart switch changes. It reads the flags
 * that switch just stored and sends them as one byte with command byte 16. For example, turning
 * smart on stores smart true and sport false, so the byte is 2.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class SmartModeTask implements Runnable {
    final SportSmartSwitchListener listener;

    SmartModeTask(SportSmartSwitchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Skipped when the pulse service is absent or its notifications are off.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
