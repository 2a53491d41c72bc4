/*
 * Holds one group row's container, name and count views in public fields, with a final reference
 * to its GroupListAdapter.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.groups.adapter.GroupListAdapter;

public class GroupViewHolder
{
  public GroupViewHolder(GroupListAdapter adapter)
  {
    this.adapter = adapter;
  }

  public RelativeLayout container;
  public TextView nameText;
  public TextView countText;
  final GroupListAdapter adapter;
}
