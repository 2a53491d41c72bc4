/*
 * Binds search results as selectable friend rows, each with a buddy-type icon, two text lines and
 * a radio button. selectedIndex holds the one checked row; taps go to
 * SearchChallengerRadioClickListener, which gets this adapter, with the row position in the button
 * tag, and getSelectedUid returns that friend's uid. Rows reuse convertView when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.adapter.SearchChallengerRadioClickListener;
import com.elvino.idomovepro.groups.model.getFriendListModel;

import java.util.Arrays;

public class SearchChallengerAdapter extends BaseAdapter {

    private Context context;
    private getFriendListModel[] friends;
    private ListView listView;
    private ImageView typeIcon;
    private TextView nameText, subtitleText;
    private RadioButton radioButton;
    /**
     * Eighteen icons, indexed by where a buddy type sits in the buddyTypes array.
     */
    int[] typeIconIds = {R.drawable.cr_buddyimg10_000,R.drawable.cr_buddyimg1_000,
            R.drawable.cr_buddyimg1_001,R.drawable.cr_buddyimg1_002,R.drawable.cr_buddyimg1_003,
            R.drawable.cr_buddyimg1_004, R.drawable.cr_buddyimg1_005,R.drawable.cr_buddyimg1_006,
            R.drawable.cr_buddyimg1_007, R.drawable.cr_buddyimg10_001,R.drawable.cr_buddyimg10_002,
            R.drawable.cr_buddyimg10_003, R.drawable.cr_buddyimg10_004,R.drawable.cr_buddyimg10_005,
            R.drawable.cr_buddyimg10_006,R.drawable.cr_buddyimg10_007,R.drawable.cr_buddyimg10_008,
            R.drawable.cr_buddyimg10_009};
/**
 * Starts at 0, so the first result is checked until the listener changes it.
 */
public int selectedIndex = 0;
    private String[] buddyTypes;

    public static ListView getListView(SearchChallengerAdapter adapter) {
        return adapter.listView;
    }

    public SearchChallengerAdapter(Context context,
                                   getFriendListModel[] friendData,
                                   ListView list) {
        this.context = context;
        friends = friendData;
        listView = list;
    }

    @Override
    public int getCount() {
        return friends.length;
    }

    @Override
    public Object getItem(int arg0) {
        return friends[arg0];
    }

    public String getSelectedUid()
    {
        // An empty friend array has no index 0, so this throws ArrayIndexOutOfBoundsException.
        return friends[selectedIndex].getUid();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.addchallenger_list_item, null);
        }

        typeIcon = (ImageView) view.findViewById(R.id.imageFriend);
        radioButton = (RadioButton) view.findViewById(R.id.imageSwitch);
        nameText = (TextView) view.findViewById(R.id.nameText);
        subtitleText = (TextView) view.findViewById(R.id.subtitleText);

        if (null != friends) {

            // The buddy type must be found in buddyTypes below index 18; an absent type gives -1,
            // which is out of range for typeIconIds.
            typeIcon.setImageResource(typeIconIds[indexOfType(friends[position].getBuddytype())]);
            nameText.setText(friends[position].getBuddyname());
            subtitleText.setText(friends[position].getName());
            // The checked state is recomputed on every bind, so recycled rows drop any stale
            // check.
            radioButton.setChecked(position == selectedIndex);
            radioButton.setTag(position);
            radioButton.setOnClickListener(new SearchChallengerRadioClickListener(this));
        }

        return view;
    }
    private int indexOfType(String type)
    {
        // Reloads the string array on each call and returns the first equal entry's position, or
        // -1 when none matches.
        buddyTypes = context.getResources().getStringArray(R.array.buddyTypes);
        return Arrays.asList(buddyTypes).indexOf(type);

    }
}
