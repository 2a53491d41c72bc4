/*
 * Holds the views of one group-member row in public fields, including an icon and a role label
 * that the friend row lacks. It also keeps a final reference to its GroupMemberListAdapter.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.groups.adapter.GroupMemberListAdapter;

public class GroupMemberViewHolder {
    public GroupMemberViewHolder(GroupMemberListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public CheckBox checkBox;
    public RelativeLayout container;
    public ImageView avatar;
    public ImageView icon;
    public TextView nameText;
    public TextView detailText;
    public TextView roleText;

    final GroupMemberListAdapter adapter;
}
