/*
 * Handles the sport and smart switches, chosen by mode 7 or 8, and keeps the two modes exclusive
 * in preferences. Turning one on also turns the other off, while turning one off clears only that
 * one. Each change posts a task on a new main-thread Handler that sends the resulting mode to the
 * device 300 ms later. Other mode values are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import com.elvino.idomovepro.fragments.SettingFragmentNew;

class SportSmartSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsListAdapter2 settings;
    final int mode;

    SportSmartSwitchListener(SettingsListAdapter2 settings, int mode) {
        super();
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isCheck) {
        switch(this.mode) {
            case 7: {
                // The task is posted before the writes below, yet the delay lets it read the
                // stored values; for example, enabling sport stores sport true and smart false, so
                // the task sends 1. Replacing settings.handler drops the old reference, but
                // anything already posted still runs.
                this.settings.handler = new Handler(Looper.getMainLooper());
                this.settings.handler.postDelayed(new SportModeTask(this) , 300);
                if(isCheck) {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSportModeEnable" , true).apply();
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmartModeEnable" , false).apply();
                }
                else {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSportModeEnable" , false).apply();
                }

                return;
            }
            case 8: {
                this.settings.handler = new Handler(Looper.getMainLooper());
                // Same order as the sport case: enabling smart stores smart true and sport false,
                // so the delayed task sends 2.
                this.settings.handler.postDelayed(new SmartModeTask(this) , 300);
                if(isCheck) {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmartModeEnable" , true).apply();
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSportModeEnable" , false).apply();
                }
                else {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmartModeEnable" , false).apply();
                }

                return;
            }
        }
    }
}
