package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener whose pull runs refresh().
 */
public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {

    void refresh();

    @Override
    default void onRefresh() {
        refresh();
    }
}
