/*
 * Opens a group member's profile when a row is tapped. It takes the member at the tapped position
 * from the current group of GroupMemberListActivity and stores it as the selected member. The
 * profile opens only when that member's active flag equals "1", ignoring case.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.groups.GroupMemberListActivity;

public class GroupMemberItemClickListener
  implements AdapterView.OnItemClickListener
{
  public GroupMemberItemClickListener(GroupMemberListActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps are ignored while no current group is set. The position indexes straight into the
    // members array, so the rows must follow that array's order.
    if (GroupMemberListActivity.getCurrentGroup() != null)
    {
    	GroupMemberListActivity.setSelectedMember(this.activity,GroupMemberListActivity.getCurrentGroup().getMembers()[position]);
      if (GroupMemberListActivity.getSelectedMember(this.activity).getActive_member().equalsIgnoreCase("1"))
        this.activity.openMemberProfile(GroupMemberListActivity.getSelectedMember(this.activity), GroupMemberListActivity.getGroupId(this.activity));
    }
  }

  final GroupMemberListActivity activity;
}
