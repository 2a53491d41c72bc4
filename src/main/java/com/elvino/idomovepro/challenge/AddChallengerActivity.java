/*
 * Lets the user pick one friend, or one user search result, and send them a challenge. onCreate
 * requests the first page of the friend list. Replies come back through the RestCallback methods:
 * onUpdate shows the progress dialog, and onFailure routes each reply by its model type. Friend
 * pages and search pages are appended to friendList or searchResults and shown through a newly
 * built adapter. A create-challenge reply with r "1" finishes the activity with RESULT_OK.
 * onScroll requests the next page of whichever list is visible, and the static accessors expose
 * private fields to code outside the class.
 */
package com.elvino.idomovepro.challenge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.model.UserSearchModel;
import com.elvino.idomovepro.groups.model.FriendListModel;
import com.elvino.idomovepro.groups.model.getFriendListModel;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddChallengerAdapter;
import unnamed.AddChallengerMenuListener;
import unnamed.AddChallengerSearchListener;
import unnamed.RestCallback;
import unnamed.SearchChallengerAdapter;
import unnamed.AppUtils;

public class AddChallengerActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, RestCallback {
	private Button createButton;
	private ListView friendListView;
	private AddChallengerAdapter friendAdapter;
	private FriendListModel friendListResponse;
	private UserSearchModel searchResponse;
	private SearchChallengerAdapter searchAdapter;
	private CommonResponseModel createResponse;
	private ListView searchListView;
	private Intent launchIntent;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private List<getFriendListModel> friendList, searchResults;
	/**
	 * Set true after each friend or search page with r "1" is shown, and set false as soon as
	 * onScroll sends the next page request, so one scroll to the bottom sends at most one request.
	 */
	boolean canLoadMore = false;
	/**
	 * Item count at the time of the last page request, stays 0 until one is sent; once a page
	 * arrives, the list is scrolled to pageOffset - 1, the last row of the earlier pages.
	 */
	private int pageOffset;
	/**
	 * True once a search page is shown and false once a friend page is shown; onClick uses it to
	 * choose which adapter's selected uid to send.
	 */
	boolean searchMode;
	private String searchQuery;
	private TextView emptyMessageView;

	/**
	 * These static accessors read or write private fields for code outside the class; each setter
	 * returns the value it assigns.
	 */
	public static ListView getSearchListView(
			AddChallengerActivity addChallengerActivity) {
		return addChallengerActivity.searchListView;
	}

	public static String setSearchQuery(
			AddChallengerActivity addChallengerActivity, String newText) {
		return addChallengerActivity.searchQuery = newText;
	}

	public static List setSearchResults(
			AddChallengerActivity addChallengerActivity,
			List<getFriendListModel> searchResultList) {
		return addChallengerActivity.searchResults = searchResultList;
	}

	public static SearchChallengerAdapter getSearchAdapter(
			AddChallengerActivity addChallengerActivity) {
		return addChallengerActivity.searchAdapter;
	}

	public static List setFriendList(
			AddChallengerActivity addChallengerActivity,
			List<getFriendListModel> friendListResponse2) {
		return addChallengerActivity.friendList = friendListResponse2;
	}

	public static SharedPreferences getPrefs(
			AddChallengerActivity addChallengerActivity) {
		return addChallengerActivity.prefs;
	}

	public static List getSearchResults(
			AddChallengerActivity addChallengerActivity) {
		return addChallengerActivity.searchResults;
	}

	public static List getFriendList(AddChallengerActivity addChallengerActivity) {
		return addChallengerActivity.friendList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_challenger_view);
		setTitle(getResources().getString(R.string.add_friends));
		// initViews must run before the request below, because that request reads the user id from
		// the prefs initViews loads; the "0" offset asks for the first page.
		initViews();
		// request for friends list
		FriendListModel.requestForFriendList(this, this,
				prefs.getString("userId", null), "0");
		onClickListners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// launchIntent is kept only when the starting intent has extras; onClick reads the
		// activityType, moves, deadline and mode extras from it.
		if (getIntent().getExtras() != null) {
			launchIntent = getIntent();
		}
		// Create stays unclickable until a friend or search page with r "1" arrives in onFailure.
		createButton.setClickable(false);
	}

	private void initViews() {
		searchMode = false;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);
		prefs = getSharedPreferences("userId", getApplicationContext().MODE_PRIVATE);
		friendListView = (ListView) findViewById(R.id.addFriendsList);
		searchListView = (ListView) findViewById(R.id.searchListView);
		friendListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		searchListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		emptyMessageView = (TextView) findViewById(R.id.listEmptyMessage);
		createButton = (Button) findViewById(R.id.createChallengeButton);
	}

	private void onClickListners() {
		createButton.setOnClickListener(this);
		friendListView.setOnScrollListener(this);
		searchListView.setOnScrollListener(this);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		if (progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this,
				getResources().getString(R.string.challengeSentSuccess),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(Bundle bundle) {
		// The reply arrives as the "object" serializable and is handled by type: FriendListModel,
		// UserSearchModel, CommonResponseModel or null. For each model, r "2" shows a warning
		// dialog with m, and that dialog comes in addition to the non-"1" branch below.
		Serializable object = bundle.getSerializable("object");
		// The create button is made visible on every reply; the branches below hide it again when
		// a first friend or search page comes back without r "1".
		createButton.setVisibility(View.VISIBLE);
		if (object instanceof FriendListModel) {
			friendListResponse = ((FriendListModel) object);
			if (friendListResponse.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getResources()
						.getString(R.string.warning),
						friendListResponse.getM(), true);
			}
			if (friendListResponse.getR().equalsIgnoreCase("1")) {
				createButton.setClickable(true);
				friendListView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
				// Pages are appended, so friendList holds every page loaded so far; for example,
				// pages of 50 and 20 rows give 70 items.
				if (friendList == null)
					friendList = new ArrayList<getFriendListModel>();
				for (int i = 0; i < friendListResponse.getList().length; i++) {
					friendList.add(friendListResponse.getList()[i]);
				}
				// The adapter takes an array, so the whole accumulated list is copied into it and
				// a new adapter replaces the old one on each page.
				getFriendListModel[] items = new getFriendListModel[friendList
						.size()];
				for (int i = 0; i < friendList.size(); i++) {
					items[i] = friendList.get(i);
				}
				friendAdapter = new AddChallengerAdapter(this, items,
						friendListView);
				friendListView.setAdapter(friendAdapter);
				friendAdapter.notifyDataSetChanged();
				// Returns the user to where they were: after the page requested at totalItemCount
				// 50, pageOffset is 50 and row 49 is selected.
				friendListView.setSelection(pageOffset - 1);
				searchMode = false;
				canLoadMore = true;
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				hideKeyboard();
			} else {
				// With no earlier pages, any other r value empties the friend list and hides the
				// create button. With earlier pages loaded, the shown list stays as it is.
				if (friendList == null) {
					friendListView.setAdapter(null);
					if (friendAdapter != null) {
						friendAdapter.notifyDataSetChanged();
					}
					createButton.setVisibility(View.GONE);
				}
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
			}
		}
		// A null object empties both lists and notifies their adapters.
		if (object == null) {
			searchListView.setAdapter(null);
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
			friendListView.setAdapter(null);
			if (friendAdapter != null) {
				friendAdapter.notifyDataSetChanged();
			}
			if (progressDialog.isShowing() && !isFinishing()) {
				progressDialog.dismiss();
			}
		}
		// Search pages follow the friend branch but append to searchResults and show
		// searchListView; with no earlier results, a reply other than r "1" puts m into the empty
		// message view.
		if (object instanceof UserSearchModel) {
			searchResponse = (UserSearchModel) object;
			if (searchResponse.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getResources()
						.getString(R.string.warning),
						searchResponse.getM(), true);
			}
			if (searchResponse.getR().equalsIgnoreCase("1")) {
				createButton.setClickable(true);
				friendListView.setVisibility(View.GONE);
				searchListView.setVisibility(View.VISIBLE);
				if (searchResults == null)
					searchResults = new ArrayList<getFriendListModel>();
				for (int i = 0; i < searchResponse.getList().length; i++) {
					searchResults.add(searchResponse.getList()[i]);
				}
				getFriendListModel[] items = new getFriendListModel[searchResults
						.size()];
				for (int i = 0; i < searchResults.size(); i++) {
					items[i] = searchResults.get(i);
				}
				if (emptyMessageView.getVisibility() == View.VISIBLE) {
					emptyMessageView.setVisibility(View.GONE);
				}
				searchAdapter = new SearchChallengerAdapter(this, items,
						searchListView);
				searchListView.setAdapter(searchAdapter);
				searchAdapter.notifyDataSetChanged();
				searchListView.setSelection(pageOffset - 1);
				searchMode = true;
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				hideKeyboard();
				canLoadMore = true;
			} else {
				if (searchResults == null) {
					searchListView.setAdapter(null);
					friendListView.setAdapter(null);
					if (friendAdapter != null) {
						friendAdapter.notifyDataSetChanged();
					}
					if (searchAdapter != null) {
						searchAdapter.notifyDataSetChanged();
					}
					emptyMessageView.setVisibility(View.VISIBLE);
					emptyMessageView.setText(searchResponse.getM());
					createButton.setVisibility(View.GONE);
				}
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
			}
		}
		// Reply to the create-challenge request: r "1" returns RESULT_OK, which
		// CreateChallengeActivity answers by finishing too, and any other value only shows m.
		if (object instanceof CommonResponseModel) {
			createResponse = (CommonResponseModel) object;
			if (createResponse.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getResources()
						.getString(R.string.warning),
						createResponse.getM(), true);
			}
			if (createResponse.getR().equalsIgnoreCase("1")) {
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				setResult(RESULT_OK, null);
				finish();
				Toast.makeText(this, createResponse.getM(),
						Toast.LENGTH_LONG).show();
			} else {
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, createResponse.getM(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onUpdate(Bundle bundle) {
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources()
					.getString(R.string.loading));
			if (progressDialog != null && !isFinishing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pages only when the last row is visible, at least 50 rows are loaded and no page request
		// is pending. For example, with 50 rows and rows 40 to 49 visible, 40 + 10 = 50, so the
		// page from offset 50 is requested. A first page of 30 rows never pages.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& totalItemCount >= 50 && canLoadMore) {

			// The visible list decides which request is paged; the friend request takes the offset
			// as a string, the search request as an int.
			if (friendListView.getVisibility() == View.VISIBLE) {
				FriendListModel.requestForFriendList(this, this,
						prefs.getString("userId", null), totalItemCount + "");
				pageOffset = totalItemCount;

			} else if (searchListView.getVisibility() == View.VISIBLE) {
				UserSearchModel.requestUserSearch(this, this, searchQuery,
						totalItemCount);
				pageOffset = totalItemCount;
			}
			canLoadMore = false;
		}
	}

	/*
	 * Button click listner @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Without a network nothing is sent and only a toast is shown.
		if (AppUtils.isNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.createChallengeButton:
				// searchMode decides which adapter's selected uid is sent. The last search reply, or
				// else the friend pages loaded so far, must hold a row, and launchIntent must carry
				// the four extras.
				if (searchMode) {
					if (searchResponse.getList() != null
							&& searchResponse.getList().length > 0) {
						CommonResponseModel.requestCreateChallenge(this, this,
								prefs.getString("userId", null),
								searchAdapter.getSelectedUid(), launchIntent
										.getExtras().getString("activityType"),
								launchIntent.getExtras().getString("moves"),
								launchIntent.getExtras().getString("deadline"),
								launchIntent.getExtras().getString("mode"));
					}
				} else {
					if (friendList != null && !friendList.isEmpty()) {
						CommonResponseModel.requestCreateChallenge(this, this,
								prefs.getString("userId", null),
								friendAdapter.getSelectedUid(), launchIntent
										.getExtras().getString("activityType"),
								launchIntent.getExtras().getString("moves"),
								launchIntent.getExtras().getString("deadline"),
								launchIntent.getExtras().getString("mode"));
					}
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.no_internet_connection),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.challenge, menu);
		// The search view reports its query text to AddChallengerSearchListener, and expanding or
		// collapsing the menu item goes to AddChallengerMenuListener; both are given this
		// activity.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView
				.setOnQueryTextListener(new AddChallengerSearchListener(this,menu));
		menu.findItem(R.id.menu_search).setOnActionExpandListener(
				new AddChallengerMenuListener(this));
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session under the flurry_id string, and onStop closes it.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void hideKeyboard() {
		// Check if no view has focus:
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = AddChallengerActivity.this.getCurrentFocus();
		// hideSoftInputFromWindow needs a window token, so nothing is hidden when no view has
		// focus.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
