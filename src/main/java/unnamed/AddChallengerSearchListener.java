/*
 * Handles the add-challenger search box: a non-empty submitted query starts a user search, while
 * an empty one reloads the friend list for the userId stored in the activity's preferences.
 */
package unnamed;

import android.view.Menu;
import android.widget.SearchView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.AddChallengerActivity;
import com.elvino.idomovepro.challenge.model.UserSearchModel;
import com.elvino.idomovepro.groups.model.FriendListModel;

public class AddChallengerSearchListener implements SearchView.OnQueryTextListener{

    final AddChallengerActivity activity;
    final Menu menu;

    public AddChallengerSearchListener(AddChallengerActivity activity, Menu menu){
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (newText.length() > 0) {
            // Detaching the adapter and notifying the old one clears the visible results before
            // the new search response arrives.
            AddChallengerActivity.getSearchListView(activity).setAdapter(null);
            if (AddChallengerActivity.getSearchAdapter(activity) != null) {
                AddChallengerActivity.getSearchAdapter(activity).notifyDataSetChanged();
            }
            UserSearchModel.requestUserSearch(activity, activity, newText, 0);
            // The search item collapses once the request is sent, and the query is kept on the
            // activity.
            menu.findItem(R.id.menu_search).collapseActionView();
            AddChallengerActivity.setSearchQuery(activity, newText);
        }
        else
        {
            FriendListModel.requestForFriendList(activity, activity,
                    AddChallengerActivity.getPrefs(activity).getString("userId", null), "0");
        }
        System.out.println("on query submit: " + newText);
        // Returning true marks the submit as handled, so SearchView skips its default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers nothing; searches start only on submit.
        return true;
    }
}
