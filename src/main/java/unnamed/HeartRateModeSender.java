/*
 * Sends the current mode to the pulse device. When run, it reads the smart and sport flags through
 * the switch listener's settings fragment and builds one byte from them. It writes that byte with
 * command byte 16 through the BLE service's GATT writer.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class HeartRateModeSender implements Runnable {
    final SettingSwitchListener listener;

    HeartRateModeSender(SettingSwitchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // 2 = smart mode, 1 = sport mode, 0 = neither
        byte[] bytes_zero = new byte[]{(byte)(SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSmartModeEnable" , false)?2:SettingFragmentNew.getPrefs(this.listener.settings.fragment).getBoolean("isSportModeEnable" , false)?1:0)};

        // Nothing is sent while the service instance is missing or notifications are off, and the
        // mode is not kept for a later send.
        if((BLeServiceIdomovePulse.instance != null) && (BLeServiceIdomovePulse.instance.isNotificationEnabled)) {
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(((byte)16), bytes_zero);
        }
    }
}
