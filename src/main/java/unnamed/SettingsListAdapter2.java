/*
 * List adapter for the settings screen of SettingFragmentNew. Two parallel lists hold the data:
 * items for row labels and checked for toggle states, and reloadItems rebuilds both from
 * preferences and the user role. getView inflates a new row for each position; rows 7 and 8 switch
 * to the communication-alert layout with the second toggle, and binding them posts a mode sender
 * to the main thread 300 ms later. Toggle changes go to SettingSwitchListener and
 * SportSmartSwitchListener, and row taps go to SettingsRowClickListener, each given this adapter
 * and the position.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.SettingFragmentNew;
import com.elvino.idomovepro.fragments.SettingsRowClickListener;

import java.util.ArrayList;

public class SettingsListAdapter2 extends BaseAdapter {
    public final SettingFragmentNew fragment;
    /**
     * Replaced each time row 7 or 8 is bound; it posts the mode senders on the main looper.
     */
    public Handler handler;
    private Context context;
    /**
     * Row labels, indexed by the same positions as checked. For users without role 4 or 1, the SMS
     * and Caller-ID rows are not added, so later labels move up two places; e.g. "Change password"
     * then sits at 1 instead of 3.
     */
    private ArrayList<String> items;
    /**
     * Toggle state for each row, built alongside items in reloadItems to the same length; getView
     * reads it for rows 1, 2, 6, 7 and 8.
     */
    private ArrayList<Boolean> checked;

    private SharedPreferences preferences;

    /**
     * Static accessor for the private context.
     */
    public static Context getContext(SettingsListAdapter2 a) {
        return a.context;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's label string, the same value getItemText gives.
        return this.getItemText(position);
    }

    public SettingsListAdapter2(SettingFragmentNew f, Context con, ArrayList<String> string, ArrayList<Boolean> check) {
        super();
        fragment = f;
        this.context = con;
        this.items = string;
        this.checked = check;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getItemText(int text) {
        return items.get(text);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row rather than reusing convertView, so no toggle or listener
        // state carries over from another position.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_list_item_layout, null);

        RelativeLayout heartrate_layout = (RelativeLayout) view.findViewById(R.id.heartratelayout);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.main_layout);
        LinearLayout communication_alert = (LinearLayout) view.findViewById(R.id.communication_alert);
        final TextView textView = (TextView) view.findViewById(R.id.text);
        final TextView textView1 = (TextView) view.findViewById(R.id.text1);
        final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.toggle);
        final ToggleButton toggle1 = (ToggleButton) view.findViewById(R.id.toggle1);

        // Labels for rows up to 6 go in the main text view; later labels go in text1, which
        // belongs to the communication-alert block shown for rows 7 and 8.
        if (position <= 6) {
            textView.setText(items.get(position));

        } else {
            textView1.setText(items.get(position));

        }

        // Rows 7 and 8 replace the main layout with the communication-alert layout.
        if (position == 7 || position == 8) {
            communication_alert.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
        }

        switch (position) {
            // Rows 0, 3, 4 and 5 show no toggle.
            case 0:

                toggle.setVisibility(View.GONE);

                break;

            case 1:

                // The SMS and Caller-ID toggles appear only for a logged-in user (userId set)
                // whose role is 4 or 1, the same test reloadItems uses to add those labels.
                if (SettingFragmentNew.getPrefs(fragment).getString("userId", null) != null && (SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("1"))) {
                    if (checked.get(position)) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }
                } else {
                    toggle.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (SettingFragmentNew.getPrefs(fragment).getString("userId", null) != null && (SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("1"))) {
                    if (checked.get(position)) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }
                } else {
                    toggle.setVisibility(View.GONE);
                }
                break;
            case 3:

                toggle.setVisibility(View.GONE);
                break;
            case 4:

                toggle.setVisibility(View.GONE);

                break;
            case 5:

                toggle.setVisibility(View.GONE);
                break;
            case 6:
                // The row 6 toggle is shown for every role and mirrors its checked entry.
                if (checked.get(position)) {
                    toggle.setChecked(true);
                } else {
                    toggle.setChecked(false);
                }

                break;

            case 7:

                // The heart-rate block of rows 7 and 8 is visible only while the
                // isHeartRateMonitorEnable preference is on.
                if (SettingFragmentNew.getPrefs(fragment).getBoolean("isHeartRateMonitorEnable", false)) {
                    heartrate_layout.setVisibility(View.VISIBLE);
                } else {
                    heartrate_layout.setVisibility(View.GONE);
                }
                if (checked.get(position)) {
                    toggle1.setChecked(true);
                } else {
                    toggle1.setChecked(false);
                }

                // A new main-looper handler posts SmartModeSender 300 ms after binding, and every
                // rebind of row 7 posts it again.
                handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new SmartModeSender(this), 300);

                break;
            case 8:

                if (SettingFragmentNew.getPrefs(fragment).getBoolean("isHeartRateMonitorEnable", false)) {
                    heartrate_layout.setVisibility(View.VISIBLE);
                } else {
                    heartrate_layout.setVisibility(View.GONE);
                }

                if (checked.get(position)) {
                    toggle1.setChecked(true);
                } else {
                    toggle1.setChecked(false);
                }

                // Row 8 does the same with SportModeSender, again 300 ms after each bind.
                handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new SportModeSender(this), 300);

                break;
            default:
                break;
        }

        // Taps on the heart-rate block flip the bound row's toggle. Because the change listeners
        // are attached by the time a tap arrives, each setChecked call here reaches them.
        heartrate_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (position == 6) {

                    if (checked.get(position)) {
                        // The prompt follows the current state: a checked row asks to disable and
                        // an unchecked one asks to enable, and the toggle is then set to the
                        // opposite value. The dialog gets the position, the fragment and the
                        // fragment's adapter.
                        CustomDialog dialog = new CustomDialog(false, "Do you want to disable heart rate monitor?",
                                null, context, true, position, fragment, fragment.settingsListAdapter2);

                        toggle.setChecked(false);

                    } else {

                        CustomDialog dialog = new CustomDialog(false, "Do you want to enable heart rate monitor?",
                                null, context, true, position, fragment, fragment.settingsListAdapter2);

                        toggle.setChecked(true);
                    }

                } else if (position == 7) {

                    if (checked.get(position)) {

                        toggle1.setChecked(false);

                    } else {

                        toggle1.setChecked(true);
                    }

                } else if (position == 8) {

                    if (checked.get(position)) {
                        toggle1.setChecked(false);

                    } else {

                        toggle1.setChecked(true);
                    }
                }

            }

        });

        // Row taps go to SettingsRowClickListener with this position and both toggles.
        view.setOnClickListener(new SettingsRowClickListener(this, position, toggle, toggle1));

        // Set after the initial setChecked calls, so binding reaches neither listener (the row 6
        // listener looks up rows 7 and 8, which a row being bound cannot reach).
        toggle.setOnCheckedChangeListener(new SettingSwitchListener(this, position));
        toggle1.setOnCheckedChangeListener(new SportSmartSwitchListener(this, position));


        return view;


    }

    /**
     * Reload variable item arraylist;
     */
    public void reloadItems() {
        // New lists replace the ones given to the constructor, so the caller's lists no longer
        // follow the adapter after a reload.
        items = new ArrayList<String>();
        checked = new ArrayList<Boolean>();
        // The role is refreshed from the database's active device for the stored userId before any
        // role test below.
        SettingFragmentNew.setUserRole(fragment, SettingFragmentNew.getDatabaseHelper(fragment).getActiveDevice(SettingFragmentNew.getPrefs(fragment).getString("userId", null)));

        items.add("Personal data");
        if (SettingFragmentNew.getPrefs(fragment).getString("userId", null) != null && (SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("4") || SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("1"))) {
            items.add("SMS/Notifications");
            items.add("Caller-ID");
        }
        items.add("Change password");
        items.add("Register wristband");
        items.add("Unregister wristband");
        // The heart rate row is added only for role 4, and the two mode rows also need the monitor
        // preference on. For example, role 4 with the monitor off gives 7 rows, and with it on
        // gives 9.
        if (SettingFragmentNew.getPrefs(fragment).getString("userId", null) != null && SettingFragmentNew.getUserRole(fragment).equalsIgnoreCase("4")) {
            items.add("Heart rate monitor");

            if (SettingFragmentNew.getPrefs(fragment).getBoolean("isHeartRateMonitorEnable", false)) {
                items.add("Sport mode");
                items.add("Smart mode");
            }

        }

        // Each index reads a fixed preference key (1 SMS, 2 Caller-ID, 6 heart rate, 7 sport mode,
        // 8 smart mode), and the others are false. The loop stops at items.size(), so both lists
        // end up the same length.
        for (int i = 0; i < items.size(); i++) {
            switch (i) {
                case 0:


                    checked.add(i, false);
                    break;
                case 1:

                    if (SettingFragmentNew.getPrefs(fragment).getBoolean("isSmsNotificationEnable", false)) {

                        checked.add(i, true);
                    } else {

                        checked.add(i, false);
                    }

                    break;
                case 2:

                    if (SettingFragmentNew.getPrefs(fragment).getBoolean("isCallerIdNotificationEnable", false)) {

                        checked.add(i, true);
                    } else {

                        checked.add(i, false);
                    }

                    break;

                case 3:

                    checked.add(i, false);

                    break;
                case 4:

                    checked.add(i, false);
                    break;
                case 5:
                    checked.add(i, false);
                    break;
                case 6:

                    if (SettingFragmentNew.getPrefs(fragment).getBoolean("isHeartRateMonitorEnable", false)) {

                        checked.add(i, true);
                    } else {

                        checked.add(i, false);
                    }


                    break;
                case 7:

                    if (SettingFragmentNew.getPrefs(fragment).getBoolean("isSportModeEnable", false)) {

                        checked.add(i, true);
                    } else {

                        checked.add(i, false);
                    }

                    break;
                case 8:
                    if (SettingFragmentNew.getPrefs(fragment).getBoolean("isSmartModeEnable", false)) {

                        checked.add(i, true);
                    } else {

                        checked.add(i, false);
                    }
                    break;
                default:
                    break;
            }

        }
        // Makes the list rebind its visible rows, and getView then reads the new lists.
        notifyDataSetChanged();
    }

}
