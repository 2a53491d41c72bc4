/*
 * Clears the activity's friendList when the search action view collapses. Both callbacks return
 * true so the menu item is allowed to expand and collapse.
 */
package unnamed;

import android.view.MenuItem;

import com.elvino.idomovepro.groups.AddFriendListActivity;

public class SearchCollapseListener
  implements MenuItem.OnActionExpandListener
{
  public SearchCollapseListener(AddFriendListActivity activity)
  {
    this.activity = activity;
  }

  public boolean onMenuItemActionCollapse(MenuItem item)
  {
    this.activity.friendList = null;
    return true;
  }

  public boolean onMenuItemActionExpand(MenuItem item)
  {
    return true;
  }

  final AddFriendListActivity activity;
}
