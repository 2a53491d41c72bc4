/*
 * Drawer callbacks that keep the action bar title and options menu of the landing activity in step
 * with the drawer state. Opening shows the menu title. Closing restores the activity's cached
 * title and scrolls the menu list back to its top.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;

public class DrawerToggleListener extends DrawerToggleBase {

    final LandingActivity activity;

    public DrawerToggleListener(LandingActivity activity,
                                Activity context,
                                DrawerLayout layout,
                                int openDrawerContentDescRes,
                                int closeDrawerContentDescRes) {
        super(context,
                layout,
                openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.activity = activity;
    }

    //Called when a drawer has settled in a completely open state.
    @Override
    public void onDrawerOpened(View drawerView) {
        // Replaces the screen title with the "menu" string resource while the drawer is open.
        activity.getActionBar().setTitle(activity.getResources().getString(R.string.menu));
        // invalidateOptionsMenu makes Android rebuild the options menu, so items can change for
        // the open state.
        activity.invalidateOptionsMenu();
        super.onDrawerOpened(drawerView);
    }

    //Called when a drawer's position changes.
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    // Called when a drawer has settled in a completely closed state.
    @Override
    public void onDrawerClosed(View drawerView) {
        // Puts back the title the landing activity cached, undoing the change made in
        // onDrawerOpened.
        activity.getActionBar().setTitle(LandingActivity.getCachedTitle(activity));
        activity.invalidateOptionsMenu();
        // Resets the menu list to its first row, so the next opening starts at the top.
        LandingActivity.getMenuList(activity).smoothScrollToPosition(0);
        super.onDrawerClosed(drawerView);
    }
}
