/*
 * Shows the user's groups as a paged list with pull-to-refresh and an add-group menu item.
 * onAttach keeps the host activity, and onCreateView binds the views and wires the swipe and
 * load-more listeners. Each onResume or swipe refresh calls loadGroups with offset "0", which
 * empties the list and asks GroupListModel for the first page. Results come back through the
 * RestCallback methods: onUpdate swaps the list for a loading footer, and onFailure appends the
 * page, rebuilds the adapter and decides whether more may load. Both callbacks ignore responses
 * while paused is set.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.groups.CreateGroupActivity;
import com.elvino.idomovepro.groups.GroupMemberListActivity;
import com.elvino.idomovepro.groups.adapter.GroupListAdapter;
import com.elvino.idomovepro.groups.model.GroupListModel;
import com.elvino.idomovepro.groups.model.getGroupList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.GroupClickListener;
import unnamed.RefreshListener;
import unnamed.LoadMoreScrollListener;
import unnamed.PanelListener;
import unnamed.RestCallback;
import unnamed.TagLogger;
import unnamed.AppUtils;

public class MyGroupsFragment extends Fragment implements GroupClickListener,RefreshListener, android.view.View.OnClickListener, PanelListener
,RestCallback{
	private SharedPreferences mPreference;
	private DatabaseHelper mDatabase;
	private ProgressDialog mProgress;
	/**
	 * Holds every page received since the last offset "0" request; the adapter is rebuilt from
	 * this whole list, so it must not be cleared between pages.
	 */
	private List<getGroupList> groups = new ArrayList<getGroupList>();
	private RelativeLayout mContainer;
	private InterstitialAd interstitial;
	private GroupListAdapter adpter;
	// Set while paused so late responses are ignored
	private boolean paused = false;
	private Activity activity;
	RelativeLayout progressLayout;
	RelativeLayout textLayout;
	ImageView progressCircle;
	SwipeRefreshLayout swipeRefreshLayout;

	int pageIndex;
	/**
	 * The footer views are created in onUpdate and stay null until the first request starts, which
	 * is why onFailure checks each one for null.
	 */
	View footerView;
	TextView messageText;
	RelativeLayout footerLayout;
	ProgressBar footerProgress;
	// Armed by each full page; LoadMoreScrollListener then asks for the next one.
	public boolean hidden=false;

	private ListView listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Uses activity, which onAttach sets before onCreateView runs.
		activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		View view = inflater
				.inflate(R.layout.fragment_my_groups, container, false);
		activity.setTitle(getResources().getString(R.string.mygroup));
		bindViews(view);
		setScrollListener(view);
		initState();
		pageIndex=0;
		setHasOptionsMenu(true);
		mDatabase = DatabaseHelper.getInstance(activity);
		SharedPreferences sp = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Logs the subscription plan id from DatabaseHelper for the id stored under key "userId"
		// in the "userId" preferences file; a missing id is passed as null.
		TagLogger.info("--------------------------account type-----------------",
				"------------------ "+mDatabase.getSubscriptionPlanId(sp.getString("userId",null)) + "  -----------------------");

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again here because loadGroups reads the user id from mPreference on every call.
		mPreference = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Restarts from offset "0" on each resume, so coming back from another screen reloads the
		// first page and drops any pages loaded earlier.
		loadGroups("0");
		paused = false;
	}

	/**
	 * Static entry point that forwards the offset to the private loadGroups.
	 */
	public static void requestGroups(MyGroupsFragment fragment, String offset) {
		fragment.loadGroups(offset);
	}

	private void loadGroups(String offset) {
		// Only the exact string "0" clears the list; any other offset appends to it. A null offset
		// throws here.
		if (offset.equals("0"))
			groups.clear();
		// The response arrives later through onUpdate and onFailure on this fragment.
		GroupListModel.requestForGroupList(activity, this, mPreference.getString("userId", null),offset);
	}
	private void bindViews(View view) {
		mPreference = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		listview = (ListView) view.findViewById(R.id.list);
		mContainer = (RelativeLayout) view.findViewById(R.id.layoutcontainer);


        progressLayout=(RelativeLayout)view.findViewById(R.id.layout_progressbar);
        progressCircle = (ImageView) view.findViewById(R.id.mProgressCircle);
        textLayout = (RelativeLayout) view.findViewById(R.id.layout_textview);
		mProgress = new ProgressDialog(activity);
		mProgress.setMessage(getResources().getString(
				R.string.sending_group_request));
		mProgress.setCancelable(false);
		swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// A swipe calls refresh, which reloads from offset "0"; onFailure stops the spinner once a
		// group response arrives.
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.orange,android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

	}

	private void setScrollListener(View view) {
		listview.setOnScrollListener(new LoadMoreScrollListener(this));
	}
	private void initState() {
	}


	@Override
	public void onClick(View arg0) {
		// Replaces the listener set in setScrollListener with a new LoadMoreScrollListener.
		listview.setOnScrollListener(new LoadMoreScrollListener(this));
	}

	@Override
	public void onSuccess(Bundle bundle) {
		if (mProgress.isShowing()) {
			mProgress.dismiss();
			Toast.makeText(activity,
					activity.getResources().getString(R.string.request_sent),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(Bundle bundle) {
		if(!paused) {
			GroupListModel m1 = new GroupListModel();
			// Only a GroupListModel payload is handled; any other object leaves the refresh
			// spinner running.
			Serializable s = bundle.getSerializable("object");

			if (s instanceof GroupListModel) {

				swipeRefreshLayout.setRefreshing(false);
				GroupListModel m = (GroupListModel) s;
				// When getR() is "2" (any case), a confirm dialog shows the session-expired title
				// with getM() as its text, and the list is left unchanged.
				if (m.getR().equalsIgnoreCase("2")) {
					AppUtils.showConfirmDialog(activity,
							getResources().getString(R.string.session_expired_popup_title),
							m.getM(), true);
				}
				// On "1" the page is appended to groups (cleared when offset "0" is asked for), and
				// the adapter shows all pages so far.
				else if (m.getR().equalsIgnoreCase("1")) {
					if (mContainer != null)
						mContainer.setVisibility(View.GONE);
					if (m.getGroup() != null) {
						for (int i = 0; i < m.getGroup().length; i++)
							groups.add(m.getGroup()[i]);
					}
					listview.setVisibility(View.VISIBLE);
					populateGroups(groups.toArray(new getGroupList[groups.size()]));
					// Example: a page of 50 groups sets hidden to true, while 49 groups or a null
					// array set it to false, so a short page stops further loading.
					hidden = m.getGroup() != null && m.getGroup().length >= 50;
				} else {
					// For any other getR() value, the list is hidden and the footer from onUpdate
					// shows the no-group text. The null checks cover a response that arrives
					// before onUpdate has built that footer.
					if (listview != null) {
						if (listview.getVisibility() == View.VISIBLE)
							listview.setVisibility(View.GONE);
						if (footerProgress != null)
							footerProgress.setVisibility(View.GONE);
						if (footerLayout != null)
							footerLayout.setVisibility(View.VISIBLE);
						if (messageText != null)
							messageText.setText(getResources()
									.getString(R.string.no_group));
					}
				}
			}

		}

	}

	private void populateGroups(getGroupList[] list) {
		// On each page, a new adapter over the full accumulated array replaces the old one.
		adpter = new GroupListAdapter(activity,this, list);
		listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}

	@Override
	public void onUpdate(Bundle bundle) {
		if(!paused) {

			// Each request shows one fresh footer in mContainer.
			listview.setVisibility(View.GONE);
			mContainer.removeAllViews();
			mContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) activity
					.getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// The footer is inflated without a parent and then added to mContainer. messageText,
			// footerLayout and footerProgress are kept so onFailure can later write into this
			// footer.
			footerView = inflater.inflate(R.layout.list_item_loading, null);
			messageText = (TextView) footerView
					.findViewById(R.id.mLblMessage);
			footerLayout = (RelativeLayout) footerView
					.findViewById(R.id.mLayoutFooter);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.mProgressFooter);
			messageText.setText("Searching for groups");
			mContainer.addView(footerView);
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.group, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the add item becomes visible again even after
		// hideCreateButton has hidden it.
		menu.findItem(R.id.addgroup).setVisible(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
			case R.id.addgroup:
				openCreateGroup();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}
	private void openCreateGroup() {
		Intent i = new Intent(activity, CreateGroupActivity.class);
		// Request code 22222 is the one checked in onActivityResult.
		startActivityForResult(i, 22222);
	}
	private void openGroupMembers(String id,String name) {
		startActivity(new Intent(activity, GroupMemberListActivity.class).putExtra("groupId", id).putExtra("groupName",name));
	}
	@Override
	public void openGroup(String id,String name) {
		openGroupMembers(id,name);
	}
	@Override
	public void showCreateButton(View v) {
		// v must be a Menu for this cast to succeed.
		Menu menu = (Menu)v;
		menu.findItem(R.id.addgroup).setVisible(true);
	}
	@Override
	public void hideCreateButton(View v) {
		Menu menu = (Menu)v;
		menu.findItem(R.id.addgroup).setVisible(false);
	}
	@Override
	public void onSlide(View panel, float slideOffset) {

	}
	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When group creation returns RESULT_OK, the footer is removed; onResume follows and
		// reloads the first page.
		if(requestCode == 22222 && resultCode == Activity.RESULT_OK){
			mContainer.removeAllViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void showInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void refresh() {
		loadGroups("0");
	}
	@Override
	public void onPause() {
		super.onPause();
		// From here until onResume, onUpdate and onFailure drop every response.
		paused=true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

}
