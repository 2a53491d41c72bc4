/*
 * Holds the views of one friend-list row in public fields so an adapter can fill them, plus a
 * final reference to the FriendListAdapter it was built with.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.groups.adapter.FriendListAdapter;

public class FriendViewHolder
{
  public FriendViewHolder(FriendListAdapter adapter)
  {
    this.adapter = adapter;
  }

  public CheckBox checkBox;
  public RelativeLayout container;
  public ImageView avatar;
  public TextView nameText;
  public TextView statusText;
  final FriendListAdapter adapter;
}
