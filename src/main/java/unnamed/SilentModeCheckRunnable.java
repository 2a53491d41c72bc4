/*
 * Final step after SilentModeResendRunnable: when the isSilentModeEnable preference is on, it
 * starts SettingFragmentNew's update timer; otherwise it does nothing.
 */
package unnamed;

import com.elvino.idomovepro.fragments.SettingFragmentNew;

class SilentModeCheckRunnable implements Runnable {


    final SilentModeResendRunnable parent;

    SilentModeCheckRunnable(SilentModeResendRunnable r) {
        parent = r;
    }

    @Override
    public void run() {
        if (SettingFragmentNew.getPrefs(parent.parent.fragment).getBoolean("isSilentModeEnable", false)) {
            SettingFragmentNew.startUpdateTimer(parent.parent.fragment);
        }
    }
}
