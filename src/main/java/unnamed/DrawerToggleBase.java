/*
 * Handles the action bar home item for a drawer host. syncState turns on the up affordance, and
 * onOptionsItemSelected toggles the start drawer. The DrawerListener callbacks are empty, so
 * drawer movement itself triggers nothing here.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

/**
 * Drawer listener of the drawer hosts: the action bar's home item opens and closes the drawer.
 * The two resource ids are kept for the host.
 */
public class DrawerToggleBase implements DrawerLayout.DrawerListener {
    protected final Activity activity;
    protected final DrawerLayout drawerLayout;
    protected final int firstRes;
    protected final int secondRes;

    public DrawerToggleBase(Activity activity, DrawerLayout drawerLayout, int firstRes, int secondRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.firstRes = firstRes;
        this.secondRes = secondRes;
    }

    /**
     * Only the up arrow is enabled, and only when the activity has an action bar; no drawer icon
     * is drawn.
     */
    public void syncState() {
        if (activity.getActionBar() != null) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A configuration change simply reapplies the same action bar setting.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Null items and items other than android.R.id.home return false, so the host's own menu
        // handling runs for them.
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        // The start drawer opens when closed and closes when open; returning true marks the home
        // press as consumed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
