/*
 * Drawer toggle for HomeActivity that swaps the action bar title as the navigation drawer opens
 * and closes. On close it shows the activity's current title, and on open it shows the original
 * title and scrolls the drawer list back to its first item. Both calls then invalidateOptionsMenu
 * so the options menu is rebuilt, and hand over to the base class last.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elvino.idomovepro.HomeActivity;

public class HomeDrawerToggle extends DrawerToggleBase {

    /**
     * activity is the HomeActivity whose titles and drawer list are read, and the other four
     * arguments go to the base class unchanged.
     */
    public HomeDrawerToggle(HomeActivity activity,
                            Activity mActivity,
                            DrawerLayout mDrawerLayout,
                            int drawerImageRes,
                            int openDrawerContentDescRes) {
        super(mActivity, mDrawerLayout, drawerImageRes, openDrawerContentDescRes);
        this.activity = activity;
    }

    final HomeActivity activity;

    @Override
    public void onDrawerClosed(View view) {
        activity.getActionBar().setTitle(HomeActivity.getCurrentTitle(activity));
        activity.invalidateOptionsMenu();
        super.onDrawerClosed(view);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View view) {
        activity.getActionBar().setTitle(HomeActivity.getOriginalTitle(activity));
        activity.invalidateOptionsMenu();
        HomeActivity.getDrawerList(activity).smoothScrollToPosition(0);
        super.onDrawerOpened(view);
    }
}
