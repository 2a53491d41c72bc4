/*
 * Pages MyGroupsFragment's group list. When the last loaded row becomes visible, it requests more
 * groups and passes the current row count as the offset. The fragment's hidden flag gates these
 * requests.
 */
package unnamed;

import android.widget.AbsListView;

import com.elvino.idomovepro.fragments.MyGroupsFragment;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final MyGroupsFragment fragment;

    public LoadMoreScrollListener(MyGroupsFragment f) {
        fragment = f;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This is one past the last visible index; e.g. firstVisibleItem 10 with 5 visible gives
        // 15, and a total of 15 means the end of the list is on screen.
        int loadedItems = firstVisibleItem + visibleItemCount;

        TagLogger.debug("onScroll totalItemCount*************loadedItems***********firstVisibleItem*********************visibleItemCount", totalItemCount + "***************" + loadedItems + "    *****************" + firstVisibleItem + "***************" + visibleItemCount);

        // The non-zero test keeps an empty list, where 0 equals 0, from sending a request.
        if (loadedItems == totalItemCount && loadedItems != 0) {
            TagLogger.debug("onScroll inside loadedItems***********firstVisibleItem*********************visibleItemCount", loadedItems + "    *****************" + firstVisibleItem + "***************" + visibleItemCount);

            if (fragment.hidden) {
                MyGroupsFragment.requestGroups(fragment, String.valueOf(totalItemCount));

                // Clearing the flag right after the request makes further scroll events at the end
                // do nothing until hidden is set to true again.
                fragment.hidden = false;
            }
        }
    }

}
