/*
 * Loads the friend list in pages. On each scroll it checks whether the last visible row is the
 * last loaded row. If the previous page has finished, it asks FriendListModel for more rows,
 * starting at the current item count. It shares hasLoaded, selectionPosition, lastQuery and
 * currentUserId with AddFriendListActivity, and hasLoaded lets only one page request run at a
 * time.
 */
package unnamed;

import android.widget.AbsListView;

import com.elvino.idomovepro.groups.AddFriendListActivity;
import com.elvino.idomovepro.groups.model.FriendListModel;

public class AddFriendScrollListener
  implements AbsListView.OnScrollListener
{
  public AddFriendScrollListener(AddFriendListActivity activity)
  {
    this.activity = activity;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
	  // Index one past the last visible row. For example, first row 10 with 5 visible gives 15,
	  // which equals a totalItemCount of 15 when the bottom row is on screen.
	  int lastItem = firstVisibleItem  + visibleItemCount;
    TagLogger.debug("onScroll totalItemCount*************loadedItems***********firstVisibleItem*********************visibleItemCount" , totalItemCount + "***************" + lastItem + "    *****************" + firstVisibleItem + "***************" + visibleItemCount );

    // Request the next page once the end of the list is visible
    if ((lastItem == totalItemCount) && (lastItem != 0)) {
    	// The lastItem != 0 check stops an empty list, where 0 of 0 rows would match, from
    	// starting a load.
    	TagLogger.debug("onScroll inside loadedItems***********firstVisibleItem*********************visibleItemCount" , lastItem + "    *****************" + firstVisibleItem + "***************" + visibleItemCount );
        // hasLoaded is cleared below, so no further page is requested until something sets it true
        // again. Repeated onScroll calls at the bottom therefore send a single request.
        if (this.activity.hasLoaded) {
          // The offset passed is the number of items already shown, sent as a string.
          FriendListModel.requestForFriendList(this.activity, this.activity, this.activity.currentUserId, this.activity.lastQuery, String.valueOf(totalItemCount));
          this.activity.selectionPosition = totalItemCount;
          this.activity.hasLoaded = false;
        }
    }
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  final AddFriendListActivity activity;
}
