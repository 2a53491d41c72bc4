/*
 * Handles search-view input for AddFriendListActivity. A text change only sets the activity's
 * stored query when none is set yet. A submit runs a new friend search, records it as lastQuery,
 * hides the keyboard, collapses the search action and marks the activity as fetching.
 */
package unnamed;

import android.view.Menu;
import android.widget.SearchView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.AddFriendListActivity;

public class AddFriendSearchListener
  implements SearchView.OnQueryTextListener
{
  public AddFriendSearchListener(AddFriendListActivity activity, Menu menu)
  {
    this.activity = activity;
    this.menu = menu;
  }

  public boolean onQueryTextChange(String newText)
  {
    if (AddFriendListActivity.getSearchQuery(this.activity) == null)
      AddFriendListActivity.setSearchQuery(this.activity, newText);
    else if (!AddFriendListActivity.getSearchQuery(this.activity).equalsIgnoreCase(newText));
    return false;
  }

  public boolean onQueryTextSubmit(String query)
  {
    // Empty queries and repeats of the last submitted query are ignored; the comparison ignores
    // case.
    if ((!query.equalsIgnoreCase("")) && (!query.equalsIgnoreCase(this.activity.lastQuery)))
    {
      this.activity.searchFriends(query);
      this.activity.lastQuery = query;
      AddFriendListActivity.hideKeyboardOf(this.activity);
      this.menu.findItem(R.id.action_search).collapseActionView();
      this.activity.fetching = true;
    }
    // Returning false lets the SearchView run its default submit handling as well.
    return false;
  }

  final AddFriendListActivity activity;
  final Menu menu;
}
