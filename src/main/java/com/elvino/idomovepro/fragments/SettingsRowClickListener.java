/*
 * Handles a click on one row of SettingsListAdapter2, keeping the row position and two toggles
 * handed in by the adapter. It dispatches on the position, reading prefs and role through
 * SettingFragmentNew's static accessors on the adapter's fragment. Positions 0, 4 and 5 always
 * open an activity. Positions 1 to 3 store the SMS or caller-ID flag or open change password when
 * a user id is stored and the role is "4" or "1", and otherwise open whichever screen sits at that
 * index in the shorter list. Position 6 stores the heart rate flag, and 7 and 8 set sport or smart
 * exclusively and post a runnable 300 ms later.
 */
package com.elvino.idomovepro.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.elvino.idomovepro.SettingActivity;
import com.elvino.idomovepro.signin.ChangePasswordActivity;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingMoverSection;
import com.elvino.idomovepro.tracker.ActivityUnregisterMover;

import unnamed.ListModeSender;
import unnamed.ListSportModeSender;
import unnamed.SettingsListAdapter2;

public class SettingsRowClickListener implements View.OnClickListener {

    /**
     * i is the row index in SettingFragmentNew's list; toggleButton is read by positions 1, 2 and
     * 6, toggleButton2 by positions 7 and 8.
     */
    public SettingsRowClickListener(SettingsListAdapter2 adapter, int i, ToggleButton toggleButton, ToggleButton toggleButton2) {
        this.adapter = adapter;
        this.position = i;
        this.toggle = toggleButton;
        this.messageToggle = toggleButton2;
    }

    @Override
    public void onClick(View arg0) {
        // The cases follow the nine-row list (role "4" with heart rate on); only 1 to 3 depend on
        // role, because shorter lists put other rows at those indices.
        switch (this.position) {
            case 0:
                this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), SettingActivity.class);
                this.adapter.fragment.startActivity(this.intent);
                return;
            case 1:
                // The double negation reduces to: a user id is stored and the role is "4" or "1".
                // Otherwise index 1 in the four-row list is Change password, which the else branch
                // opens.
                if (!(SettingFragmentNew.getPrefs(this.adapter.fragment).getString("userId", null) == null || !(SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("1")))) {
                    if (this.toggle.isChecked()) {
                        SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmsNotificationEnable", true).apply();
                        return;
                    } else {
                        SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmsNotificationEnable", false).apply();
                        return;
                    }
                } else {
                    this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ChangePasswordActivity.class);
                    this.adapter.fragment.startActivity(this.intent);
                    return;
                }
            case 2:
                if (!(SettingFragmentNew.getPrefs(this.adapter.fragment).getString("userId", null) == null || !(SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("1")))) {
                    if (this.toggle.isChecked()) {
                        SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isCallerIdNotificationEnable", true).apply();
                        return;
                    } else {
                        SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isCallerIdNotificationEnable", false).apply();
                        return;
                    }
                } else {
                    // In the four-row list index 2 is Register wristband, which opens this screen.
                    this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ActivityAdvanceSettingMoverSection.class);
                    this.adapter.fragment.startActivity(this.intent);
                    return;
                }
            case 3:
                // Same test without the outer negation: no user id or another role means index 3
                // is Unregister wristband; otherwise index 3 is Change password.
                if (SettingFragmentNew.getPrefs(this.adapter.fragment).getString("userId", null) == null || !(SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(this.adapter.fragment).equalsIgnoreCase("1"))) {
                    this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ActivityUnregisterMover.class);
                    this.adapter.fragment.startActivity(this.intent);
                    return;
                }
                this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ChangePasswordActivity.class);
                this.adapter.fragment.startActivity(this.intent);
                return;
            case 4:
                this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ActivityAdvanceSettingMoverSection.class);
                this.adapter.fragment.startActivity(this.intent);
                return;
            case 5:
                this.intent = new Intent(SettingsListAdapter2.getContext(this.adapter), ActivityUnregisterMover.class);
                this.adapter.fragment.startActivity(this.intent);
                return;
            case 6:
                // Turning the monitor off also clears both modes; this row posts no delayed task.
                if (this.toggle.isChecked()) {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isHeartRateMonitorEnable", true).apply();
                } else {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isHeartRateMonitorEnable", false).apply();
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSportModeEnable", false).apply();
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmartModeEnable", false).apply();
                }
                return;
            case 7:
                // Sport and smart exclude each other: checking one stores false for the other,
                // while unchecking clears only its own flag.
                if (this.messageToggle.isChecked()) {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSportModeEnable", true).apply();
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmartModeEnable", false).apply();
                } else {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSportModeEnable", false).apply();
                }
                // A new main-thread Handler replaces the adapter's previous one on each click; the
                // runnable runs about 300 ms later.
                this.adapter.handler = new Handler(Looper.getMainLooper());
                this.adapter.handler.postDelayed(new ListModeSender(this), 300);
                return;
            case 8:
                if (this.messageToggle.isChecked()) {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmartModeEnable", true).apply();
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSportModeEnable", false).apply();
                } else {
                    SettingFragmentNew.getPrefs(this.adapter.fragment).edit().putBoolean("isSmartModeEnable", false).apply();
                }
                this.adapter.handler = new Handler(Looper.getMainLooper());
                this.adapter.handler.postDelayed(new ListSportModeSender(this), 300);
                return;
            default:
                return;
        }

    }

    /**
     * Reused for whichever activity the latest click opens.
     */
    private Intent intent;
    public final SettingsListAdapter2 adapter;

    final int position;

    final ToggleButton toggle;

    final ToggleButton messageToggle;

}
