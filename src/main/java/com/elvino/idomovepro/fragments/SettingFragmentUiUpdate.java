/*
 * Drives a settings screen built from a fixed layout of row containers and ToggleButtons. On every
 * resume bindViews looks up the views and attaches this fragment as listener, and only then does
 * updateViews derive visibility and checked state from the stored user id, the device role from
 * DatabaseHelper and boolean prefs. Row clicks open other activities or store a toggle's state.
 * Toggle changes write prefs, swap on/off drawables, keep sport and smart modes exclusive and
 * clear both when heart rate is turned off, and then post a mode runnable 300 ms later on the main
 * thread. setCheckedSilently lets code change a toggle without re-entering onCheckedChanged.
 */
package com.elvino.idomovepro.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.SettingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.signin.ChangePasswordActivity;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingMoverSection;
import com.elvino.idomovepro.tracker.ActivityUnregisterMover;

import unnamed.SettingsModeRunner;
import unnamed.SettingsModeSender;
import unnamed.SettingsModeTask;

public class SettingFragmentUiUpdate extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SharedPreferences prefs;
    private Activity activity;
    private DatabaseHelper databaseHelper;
    private String userRole;
    /**
     * Row containers; clicks on the first six go through onClick, while the heart rate, sport and
     * smart rows are registered but fall to its default case.
     */
    private LinearLayout layout_personal_data, layout_sms_toggle, layout_caller_toggle, layout_password, layout_advance_settings, layout_register, layout_hr_toggle, layout_sport_mode, layout_smart_mode;
    /**
     * Switches whose checked state mirrors the pref flags; their on/off look is a background
     * drawable set by hand next to each change.
     */
    private ToggleButton sms_toggle, caller_toggle, hr_toggle, sport_toggle, smart_toggle;
    private Intent intent;
    private View rootView;

    // Static accessor for the delayed mode tasks.
    public static SharedPreferences getPrefs(SettingFragmentUiUpdate fragment) {
        return fragment.prefs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was stored by onAttach, which the framework calls before onCreate.
        prefs = activity.getSharedPreferences("userId", 0);
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because view lookup happens later, in onResume through bindViews.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        activity.setTitle(R.string.title_fragment_setting);

        setHasOptionsMenu(false);

        return rootView;
    }

    private void bindViews() {
        layout_personal_data = (LinearLayout) rootView.findViewById(R.id.layout_personal_data);
        layout_sms_toggle = (LinearLayout) rootView.findViewById(R.id.layout_sms_toggle);
        layout_caller_toggle = (LinearLayout) rootView.findViewById(R.id.layout_caller_tooggle);
        layout_password = (LinearLayout) rootView.findViewById(R.id.layout_password);
        layout_advance_settings = (LinearLayout) rootView.findViewById(R.id.layout_advance_settings);
        layout_register = (LinearLayout) rootView.findViewById(R.id.layout_register);
        layout_hr_toggle = (LinearLayout) rootView.findViewById(R.id.layout_hr_toggle);
        layout_sport_mode = (LinearLayout) rootView.findViewById(R.id.layout_sport_mode);
        layout_smart_mode = (LinearLayout) rootView.findViewById(R.id.layout_smart_mode);
        sms_toggle = (ToggleButton) rootView.findViewById(R.id.toggleSms);
        caller_toggle = (ToggleButton) rootView.findViewById(R.id.toggleCaller_id);
        hr_toggle = (ToggleButton) rootView.findViewById(R.id.toggleHr_monitor);
        sport_toggle = (ToggleButton) rootView.findViewById(R.id.toggleSport_mode);
        smart_toggle = (ToggleButton) rootView.findViewById(R.id.toggleSmart_mode);
        layout_personal_data.setOnClickListener(this);
        layout_sms_toggle.setOnClickListener(this);
        layout_caller_toggle.setOnClickListener(this);
        layout_password.setOnClickListener(this);
        layout_advance_settings.setOnClickListener(this);
        layout_register.setOnClickListener(this);
        layout_hr_toggle.setOnClickListener(this);
        layout_sport_mode.setOnClickListener(this);
        layout_smart_mode.setOnClickListener(this);
        sms_toggle.setOnCheckedChangeListener(this);
        caller_toggle.setOnCheckedChangeListener(this);
        hr_toggle.setOnCheckedChangeListener(this);
        sport_toggle.setOnCheckedChangeListener(this);
        smart_toggle.setOnCheckedChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Order matters: updateViews reads the fields bindViews fills, and would hit null views if
        // it ran first.
        bindViews();
        updateViews();
    }

    private void updateViews() {
        // Cached for onClick, which compares the role again; refreshed on every resume.
        userRole = databaseHelper.getActiveDevice(prefs.getString("userId", null));
        layout_personal_data.setVisibility(View.VISIBLE);
        // Example: a stored id with role "1" shows both notification rows; any other role, or no
        // stored id, hides them.
        if (prefs.getString("userId", null) != null && (userRole.equalsIgnoreCase("4") || userRole.equalsIgnoreCase("1"))) {
            layout_sms_toggle.setVisibility(View.VISIBLE);
            layout_caller_toggle.setVisibility(View.VISIBLE);
            // Only a true flag is pushed to the toggle here; a false flag leaves the toggle and
            // its drawable as the layout or an earlier change left them.
            if (prefs.getBoolean("isSmsNotificationEnable", false)) {
                setCheckedSilently(sms_toggle, true);
                sms_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
            }
            if (prefs.getBoolean("isCallerIdNotificationEnable", false)) {
                setCheckedSilently(caller_toggle, true);
                caller_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
            }


        } else {
            layout_sms_toggle.setVisibility(View.GONE);
            layout_caller_toggle.setVisibility(View.GONE);
        }
        layout_password.setVisibility(View.VISIBLE);
        layout_advance_settings.setVisibility(View.VISIBLE);
        layout_register.setVisibility(View.VISIBLE);


        // Heart rate controls appear only for role "4".
        if (prefs.getString("userId", null) != null && userRole.equalsIgnoreCase("4")) {

            layout_hr_toggle.setVisibility(View.VISIBLE);

            if (prefs.getBoolean("isHeartRateMonitorEnable", false)) {

                // With the monitor flag on but neither mode set, hr_toggle only receives the off
                // drawable and both mode rows are hidden.
                if (prefs.getBoolean("isSportModeEnable", false) || prefs.getBoolean("isSmartModeEnable", false)) {
                    setCheckedSilently(hr_toggle, true);
                    hr_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));

                    if (prefs.getBoolean("isSportModeEnable", false))
                        sport_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                    if (prefs.getBoolean("isSmartModeEnable", false))
                        smart_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));

                    layout_sport_mode.setVisibility(View.VISIBLE);
                    layout_smart_mode.setVisibility(View.VISIBLE);
                    // These two calls run with listeners attached, so a toggle whose state
                    // actually changes goes through onCheckedChanged. Example: sport stored true
                    // while its toggle is unchecked, so the callback writes sport true, smart
                    // false and posts SettingsModeTask.
                    sport_toggle.setChecked(prefs.getBoolean("isSportModeEnable", false));
                    smart_toggle.setChecked(prefs.getBoolean("isSmartModeEnable", false));
                } else {
                    hr_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                    layout_sport_mode.setVisibility(View.GONE);
                    layout_smart_mode.setVisibility(View.GONE);
                }

            } else {
                layout_sport_mode.setVisibility(View.GONE);
                layout_smart_mode.setVisibility(View.GONE);
            }
        } else {
            layout_hr_toggle.setVisibility(View.GONE);
            layout_sport_mode.setVisibility(View.GONE);
            layout_smart_mode.setVisibility(View.GONE);
            // Hidden toggles are still synced silently, so their checked state matches the stored
            // flags without pref writes or delayed tasks.
            setCheckedSilently(hr_toggle, prefs.getBoolean("isHeartRateMonitorEnable", false));
            setCheckedSilently(sport_toggle, prefs.getBoolean("isSportModeEnable", false));
            setCheckedSilently(smart_toggle, prefs.getBoolean("isSmartModeEnable", false));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Tapping a row body does not flip its toggle; the notification rows store the toggle's
        // current state instead.
        switch (v.getId()) {
            case R.id.layout_personal_data:
                intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_sms_toggle:

                // When the role test fails, rows sms, caller and password open change password,
                // advanced settings and unregister, the same targets SettingsRowClickListener uses
                // for positions 1 to 3 of the four-row list.
                if (prefs.getString("userId", null) != null && (userRole.equalsIgnoreCase("4") || userRole.equalsIgnoreCase("1"))) {
                    if (sms_toggle.isChecked()) {
                        prefs.edit().putBoolean("isSmsNotificationEnable", true).apply();
                    } else
                        prefs.edit().putBoolean("isSmsNotificationEnable", false).apply();
                } else {
                    intent = new Intent(activity, ChangePasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_caller_tooggle:
                if (prefs.getString("userId", null) != null && (userRole.equalsIgnoreCase("4") || userRole.equalsIgnoreCase("1"))) {
                    if (caller_toggle.isChecked()) {
                        prefs.edit().putBoolean("isCallerIdNotificationEnable", true).apply();
                    } else
                        prefs.edit().putBoolean("isCallerIdNotificationEnable", false).apply();
                } else {
                    intent = new Intent(activity, ActivityAdvanceSettingMoverSection.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_password:
                if (prefs.getString("userId", null) != null && (userRole.equalsIgnoreCase("4") || userRole.equalsIgnoreCase("1"))) {
                    intent = new Intent(activity, ChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, ActivityUnregisterMover.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_advance_settings:
                intent = new Intent(activity, ActivityAdvanceSettingMoverSection.class);
                startActivity(intent);
                break;
            case R.id.layout_register:
                intent = new Intent(activity, ActivityUnregisterMover.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.toggleSms:
                // The pref is written before the drawable changes; SMS and caller-ID post no
                // delayed task.
                prefs.edit().putBoolean("isSmsNotificationEnable", isChecked).apply();
                if (isChecked)
                    sms_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                else
                    sms_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                break;
            case R.id.toggleCaller_id:
                prefs.edit().putBoolean("isCallerIdNotificationEnable", isChecked).apply();
                if (isChecked)
                    caller_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                else
                    caller_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                break;
            case R.id.toggleHr_monitor:
                // apply() updates the in-memory prefs immediately, so a read through getPrefs when
                // the runnable fires 300 ms later already sees the new flags.
                prefs.edit().putBoolean("isHeartRateMonitorEnable", isChecked).apply();
                if (isChecked) {
                    hr_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                    layout_hr_toggle.setVisibility(View.VISIBLE);
                    layout_sport_mode.setVisibility(View.VISIBLE);
                    layout_smart_mode.setVisibility(View.VISIBLE);
                } else {
                    // Turning the monitor off clears both mode prefs and unchecks their toggles
                    // silently, so neither mode callback posts its own task and only
                    // SettingsModeSender runs.
                    hr_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                    sport_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                    smart_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                    prefs.edit().putBoolean("isSmartModeEnable", false).apply();
                    prefs.edit().putBoolean("isSportModeEnable", false).apply();
                    setCheckedSilently(sport_toggle, false);
                    setCheckedSilently(smart_toggle, false);
                    layout_sport_mode.setVisibility(View.GONE);
                    layout_smart_mode.setVisibility(View.GONE);
                }
                // Posted on every change, on or off; toggling quickly posts one run per change.
                Handler handlerHRMonitor = new Handler(Looper.getMainLooper());
                handlerHRMonitor.postDelayed(new SettingsModeSender(this), 300);

                break;
            case R.id.toggleSport_mode:

                prefs.edit().putBoolean("isSportModeEnable", isChecked).apply();
                if (isChecked) {
                    // Sport and smart are exclusive. Smart's pref, drawable and checked state are
                    // cleared; smart_toggle is unchecked with its listener detached, so no second callback fires.
                    prefs.edit().putBoolean("isSmartModeEnable", false).apply();
                    setCheckedSilently(smart_toggle, false);
                    sport_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                    smart_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                } else
                    sport_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));

                Handler handlerSportMode = new Handler(Looper.getMainLooper());
                handlerSportMode.postDelayed(new SettingsModeTask(this), 300);
                break;
            case R.id.toggleSmart_mode:

                prefs.edit().putBoolean("isSmartModeEnable", isChecked).apply();
                // Mirror of the sport case: smart turned on while sport was on leaves
                // isSmartModeEnable true, isSportModeEnable false and sport_toggle unchecked
                // without a callback.
                if (isChecked) {
                    prefs.edit().putBoolean("isSportModeEnable", false).apply();
                    setCheckedSilently(sport_toggle, false);
                    smart_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.on));
                    sport_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));
                } else
                    smart_toggle.setBackgroundDrawable(getIconDrawable(R.drawable.off));

                // Each toggle posts its own runnable class after the same 300 ms delay.
                Handler handlerSmartMode = new Handler(Looper.getMainLooper());
                handlerSmartMode.postDelayed(new SettingsModeRunner(this), 300);
                break;

        }

    }

    private void setCheckedSilently(ToggleButton toggle, boolean checked) {
        // The fragment is detached only around setChecked and must be reattached, or the toggle
        // would stop reporting user changes.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    @SuppressLint("NewApi")
    public Drawable getIconDrawable(int iconId) {
        // API 21 added the overload taking a theme, passed here as null; older versions use the
        // single-argument form, and SuppressLint covers the version-guarded newer call.
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(iconId, null);
        } else {
            return getResources().getDrawable(iconId);
        }
    }
}
