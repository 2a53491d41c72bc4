/*
 * Builds the drawer from buildMenu, attaches a toggle and an item listener to it, and on a fresh
 * start shows the section named by the intent's "view" extra, defaulting to 1. selectMenuItem is
 * the single switch from a drawer position to a screen. It is static, takes the activity as an
 * argument, and ends by closing the drawer for every position. Titles set by fragments are cached
 * in currentTitle. The static getters hand that title, the menu title and the drawer list to code
 * outside the class.
 */
package com.elvino.idomovepro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ListView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.fragments.AboutIDoMoveFragment;
import com.elvino.idomovepro.fragments.ActivityLevelFragment;
import com.elvino.idomovepro.fragments.AlarmsSettingFragment;
import com.elvino.idomovepro.fragments.HeartRateFragment;
import com.elvino.idomovepro.fragments.HelpFragment;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;
import com.elvino.idomovepro.fragments.LogoutFragment;
import com.elvino.idomovepro.fragments.MoverConfigurationFragment;
import com.elvino.idomovepro.fragments.MyChallengesFragment;
import com.elvino.idomovepro.fragments.MyGroupTabHostFragment;
import com.elvino.idomovepro.fragments.PrivacyPolicyFragment;
import com.elvino.idomovepro.fragments.SettingFragmentUiUpdate;
import com.elvino.idomovepro.fragments.SleepTrackerFragment;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.HomeBackPressGuard;
import unnamed.HomeDrawerToggle;
import unnamed.HomeItemClickListener;
import unnamed.ListEntry;
import unnamed.SkinListAdapter;

/**
 * Hosts the app's sections as fragments under a drawer. The "view" extra (and the drawer row)
 * picks the section: 0 dashboard, 1 trackers, 2 activity level, 3 challenges, 4 groups, 5 invite,
 * 6 sleep, 7 heart rate, 8 alarms, 9 settings, 10 plan status, 11 help, 12 privacy, 13 about,
 * 14 log out. LandingActivity's drawer uses the same rows.
 */
public class HomeActivity extends FragmentActivity {

	/**
	 * Drawer rows 1 to 14 in order; row 0 is the header added by buildMenu, so a label's array
	 * index plus one is its position in selectMenuItem. Example: R.string.activity_level is index
	 * 1, so position 2, which opens ActivityLevelFragment.
	 */
	private static final int[] MENU_LABELS = {R.string.advance_settings_connected_devices_mover_str, R.string.activity_level,
			R.string.tab_my_challenges, R.string.tab_my_groups, R.string.title_invite_your_friends, R.string.title_fragment_pro_sleep,
			R.string.heart_rate, R.string.ALARM, R.string.title_fragment_setting, R.string.subscription, R.string.title_instructions,
			R.string.privacy, R.string.about_idm, R.string.title_logout};

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private HomeDrawerToggle drawerToggle;
	private CharSequence currentTitle;
	/**
	 * Set once in onCreate to the menu string and never changed afterwards.
	 */
	private CharSequence originalTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		originalTitle = getResources().getString(R.string.menu);
		drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
		drawerList = (ListView) findViewById(R.id.home_drawer_list);
		drawerList.setAdapter(new SkinListAdapter(this, buildMenu(this)));
		// The toggle keeps a reference to this activity as well as to the drawer layout.
		drawerToggle = new HomeDrawerToggle(this, this, drawerLayout, R.drawable.ic_launcher, R.string.drawer_open);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerList.setOnItemClickListener(new HomeItemClickListener(this, drawerToggle));
		// Only on a fresh start; after a restore the fragment manager brings the shown fragment
		// back itself, so it is not replaced a second time.
		if (savedInstanceState == null)
			selectMenuItem(this, getIntent().getIntExtra("view", 1));
	}

	/** The drawer rows: a header with the user's name, then one row per section. */
	public static ArrayList<ListEntry> buildMenu(Context context) {
		ArrayList<ListEntry> items = new ArrayList<ListEntry>();
		// The full name is looked up by the id stored under "userId". A missing name falls back to
		// the dashboard label.
		String name = DatabaseHelper.getInstance(context).getFullName(context.getSharedPreferences("userId", 0).getString("userId", null));
		items.add(new ListEntry(name != null ? name : context.getResources().getString(R.string.home_dashboard), true));
		for (int label : MENU_LABELS)
			items.add(new ListEntry(context.getResources().getString(label)));
		return items;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle is asked first, and the default handling runs only when the toggle does not
		// consume the item.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume, with a back-press guard bound to this screen.
		Analytics.register(this, "YOUR_APP_ID", new HomeBackPressGuard(this));
	}

	/** Fragments name their section here; the title comes back when the drawer closes. */
	@Override
	public void setTitle(CharSequence title) {
		currentTitle = title;
		// When there is no action bar, the title is still cached for later use.
		if (getActionBar() != null)
			getActionBar().setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getResources().getString(titleId));
	}

	public static CharSequence getCurrentTitle(HomeActivity activity) {
		return activity.currentTitle;
	}

	public static CharSequence getOriginalTitle(HomeActivity activity) {
		return activity.originalTitle;
	}

	public static ListView getDrawerList(HomeActivity activity) {
		return activity.drawerList;
	}

	/**
	 * Shows the section of the drawer row: the dashboard and the plan status are activities, the
	 * others replace the fragment under the drawer.
	 */
	public static void selectMenuItem(HomeActivity activity, int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// Position 0 starts the dashboard and finishes this activity, so the two screens do
			// not stack.
			activity.startActivity(new Intent(activity, LandingActivity.class));
			activity.finish();
			break;
		case 1:
			fragment = new MoverConfigurationFragment();
			break;
		case 2:
			fragment = new ActivityLevelFragment();
			break;
		case 3:
			fragment = new MyChallengesFragment();
			break;
		case 4:
			fragment = new MyGroupTabHostFragment();
			break;
		case 5:
			fragment = new InvitefriendsFragment();
			break;
		case 6:
			fragment = new SleepTrackerFragment();
			break;
		case 7:
			fragment = new HeartRateFragment();
			break;
		case 8:
			fragment = new AlarmsSettingFragment();
			break;
		case 9:
			fragment = new SettingFragmentUiUpdate();
			break;
		case 10:
			// Position 10 opens the payment screen with isFromHomeActivity set and leaves the
			// current fragment in place.
			activity.startActivity(new Intent(activity, PaymentActivity.class).putExtra("isFromHomeActivity", true));
			// Opened for the plan status alone (from the dashboard's drawer): nothing to return to.
			if (activity.getSupportFragmentManager().findFragmentById(R.id.home_content_frame) == null)
				activity.finish();
			break;
		case 11:
			fragment = new HelpFragment();
			break;
		case 12:
			fragment = new PrivacyPolicyFragment();
			break;
		case 13:
			fragment = new AboutIDoMoveFragment();
			break;
		case 14:
			fragment = new LogoutFragment();
			break;
		}
		// Only fragment positions update the checked row. For 0 and 10 the old check stays, and a
		// position outside 0 to 14 changes nothing except closing the drawer.
		if (fragment != null) {
			// The transaction is committed, not executed at once, so the new fragment is in place
			// only once the fragment manager runs it.
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, fragment).commit();
			activity.drawerList.setItemChecked(position, true);
		}
		// Runs for every position, even when position 0 has just finished the activity.
		activity.drawerLayout.closeDrawer(activity.drawerList);
	}
}
