/*
 * A list adapter that always reports eight settings rows and inflates a new settings_list_row for
 * each one. It keeps the row's switch, buttons, texts, container and spinner in fields.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvino.idomovepro.R;

public class SettingsListAdapter extends BaseAdapter {
    private Context context;
    Switch toggleSwitch;
    int selectedPosition = 0;
    ImageButton leftButton, middleButton, rightButton;
    TextView titleView, subtitleView;
    LinearLayout containerLayout;
    TextClock clockView;
    Spinner spinnerView;
    ExpandCollapseAnimation animator;
    ToggleButton toggleOne, toggleTwo, toggleThree, toggleFour, toggleFive, toggleSix, toggleSeven;

    public SettingsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at 8, whatever data exists.
        return 8;
    }

    @Override
    public Object getItem(int i) {
        // No backing data: every item is null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // convertView is ignored, so a new row is inflated on every call, even while scrolling.
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ parameters on the row's XML root are not applied against
        // the list.
        View row = inflator.inflate(R.layout.settings_list_row, null);
        // The fields are overwritten on every call, so they hold the views of the row built last,
        // not of a given position.
        toggleSwitch = (Switch) row.findViewById(R.id.tampToggle);
        leftButton = (ImageButton) row.findViewById(R.id.imageButton);
        titleView = (TextView) row.findViewById(R.id.textView);
        subtitleView = (TextView) row.findViewById(R.id.Subtitle);
        containerLayout = (LinearLayout) row.findViewById(R.id.timeShow);
        spinnerView = (Spinner) row.findViewById(R.id.spinner);
        return row;
    }
}
