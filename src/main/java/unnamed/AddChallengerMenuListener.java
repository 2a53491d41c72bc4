/*
 * Lets the activity's search action view expand freely and, when it collapses, clears the
 * activity's search results and friend list by setting both to null.
 */
package unnamed;

import android.view.MenuItem;

import com.elvino.idomovepro.challenge.AddChallengerActivity;

public class AddChallengerMenuListener implements MenuItem.OnActionExpandListener {

    final AddChallengerActivity activity;

    public AddChallengerMenuListener(AddChallengerActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The null checks skip the setters when there is nothing to clear.
        if (AddChallengerActivity.getSearchResults(activity) != null) {
            AddChallengerActivity.setSearchResults(activity, null);
        }
        if (AddChallengerActivity.getFriendList(activity) != null){
            AddChallengerActivity.setFriendList(activity, null);
        }
        return true;  // Return true to collapse action view
    }
}
