/*
 * Handles switch changes in the settings list, where mode picks the setting a switch controls.
 * Modes 1 and 2 store the SMS and caller-ID notification flags. Mode 6 stores the heart-rate
 * monitor flag and shows or hides four layouts found under the root view's children at indexes 7
 * and 8. It also schedules a HeartRateModeSender on the main thread 300 ms later. Any other mode
 * value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elvino.idomovepro.fragments.SettingFragmentNew;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsListAdapter2 settings;
    /**
     * Fixed for each switch at construction; only 1, 2 and 6 have any effect.
     */
    final int mode;

    SettingSwitchListener(SettingsListAdapter2 settings, int mode) {
        super();
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isCheck) {
        ViewGroup vg;
        switch(this.mode) {
            case 1: {
                if(isCheck) {
                    // Writes go through apply(), so they update the in-memory preferences at once
                    // and reach disk without blocking the UI thread.
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmsNotificationEnable" , true).apply();
                }
                else {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmsNotificationEnable" , false).apply();
                }

                return;
            }
            case 2: {
                if(isCheck) {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isCallerIdNotificationEnable" , true).apply();
                }
                else {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isCallerIdNotificationEnable" , false).apply();
                }

                return;
            }
            case 6: {
                // The root view must be a ViewGroup whose children at indexes 7 and 8 each contain
                // both target layouts; otherwise this case throws.
                vg = (ViewGroup)view.getRootView();
                LinearLayout seven = (LinearLayout)vg.getChildAt(7).findViewById(2131558938);
                LinearLayout eight = (LinearLayout)vg.getChildAt(8).findViewById(2131558938);
                LinearLayout sevenS = (LinearLayout)vg.getChildAt(7).findViewById(2131558941);
                LinearLayout eightS = (LinearLayout)vg.getChildAt(8).findViewById(2131558941);
                // Posted before the preference writes below, but the 300 ms delay means the sender
                // reads the flags after they are applied in this same call. For example, turning
                // the switch off clears smart and sport, so the byte sent is 0.
                new Handler(Looper.getMainLooper()).postDelayed(new HeartRateModeSender(this) , 300);
                // Enabling hides all four layouts. Disabling also clears the smart and sport
                // flags, hides the first pair of layouts and shows the second pair.
                if(isCheck) {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isHeartRateMonitorEnable" , true).apply();
                    seven.setVisibility(View.GONE);
                    eight.setVisibility(View.GONE);
                    sevenS.setVisibility(View.GONE);
                    eightS.setVisibility(View.GONE);
                }
                else {
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isHeartRateMonitorEnable" , false).apply();
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSmartModeEnable" , false).apply();
                    SettingFragmentNew.getPrefs(this.settings.fragment).edit().putBoolean("isSportModeEnable" , false).apply();
                    seven.setVisibility(View.GONE);
                    eight.setVisibility(View.GONE);
                    sevenS.setVisibility(View.VISIBLE);
                    eightS.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
