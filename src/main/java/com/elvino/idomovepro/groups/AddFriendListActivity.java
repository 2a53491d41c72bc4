/*
 * Lists the current user's friends page by page and lets the user tick some of them. On submit it
 * either creates a new group with the ticked friends or adds them to an existing group, depending
 * on the fromGroupMember extra. Requests go through FriendListModel and CommonResponseModel, with
 * this activity passed as the callback. onUpdate shows a progress dialog, onFailure reads the
 * reply object and updates the views, and onBoolResult collects the ticked ids. A search box in
 * the action bar replaces the listed rows with search results, and a group-changing reply ends the
 * screen with RESULT_OK.
 */
package com.elvino.idomovepro.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.adapter.FriendListAdapter;
import com.elvino.idomovepro.groups.model.FriendListModel;
import com.elvino.idomovepro.groups.model.GroupMemberListModel;
import com.elvino.idomovepro.groups.model.getFriendListModel;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddFriendScrollListener;
import unnamed.AddFriendSearchListener;
import unnamed.SearchCollapseListener;
import unnamed.SelectionCallback;
import unnamed.RestCallback;
import unnamed.AppUtils;

public class AddFriendListActivity extends Activity implements View.OnClickListener, SelectionCallback, RestCallback
{
	private RelativeLayout resultContainer;
	private String groupName;
	private String groupId;
	private TextView submitButton;
	private ListView listView;
	private FriendListAdapter adapter;
	/**
	 * Rows gathered across loaded pages; null means nothing is listed yet, which onFailure checks
	 * before it shows the empty message.
	 */
	public List<getFriendListModel> friendList;
	private SharedPreferences prefs;
	public String currentUserId;
	private ProgressDialog progressDialog;
	private boolean searching = false;
	public boolean hasLoaded = false;
	public boolean fetching = false;
	public String lastQuery = null;
	private String searchQuery = null;

	int pageIndex;
	View loadingView;
	TextView loadingText;
	TextView emptyText;
	ProgressBar progressBar;
	FriendListModel friendListResponse;
	FriendListModel friendListModel;
	List<getFriendListModel> friendListCache;
	getFriendListModel selectedFriend;
	GroupMemberListModel groupMemberModel;
	/**
	 * One past the row index that onFailure moves the list to after rebuilding the adapter; it is
	 * public and starts at 0.
	 */
	public int selectionPosition = 0;
	boolean fromGroupMember = false;
	/**
	 * Ids of ticked friends in tick order, filled by onBoolResult and sent as they are by
	 * createGroup and addSelectedMembers.
	 */
	List<String> selectedUserIds = new ArrayList<String>();
	/**
	 * Last page passed to loadPage; it is -1 until the first load, so the first onResume always
	 * requests pageIndex.
	 */
	private int lastPageRequested = -1;

	/**
	 * These static accessors let code outside the class reach the private searchQuery and
	 * hideKeyboard; setSearchQuery returns the query it stored, so the call can be used as an
	 * expression.
	 */
	public static String setSearchQuery(AddFriendListActivity activity, String query)
	{
		activity.searchQuery = query;
		return query;
	}

	public static void hideKeyboardOf(AddFriendListActivity activity)
	{
		activity.hideKeyboard();
	}

	public static String getSearchQuery(AddFriendListActivity activity)
	{
		return activity.searchQuery;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_view);
		this.setTitle(getResources().getString(R.string.add_people));
		// Raises the mode counter held in AppUtils by one each time this screen is created.
		AppUtils.setMode(AppUtils.getMode()+1);
		// Without extras, groupName and groupId stay null and fromGroupMember stays false, so
		// submit takes the create-group path.
		if(getIntent().getExtras()!=null)
		{
			groupName = getIntent().getExtras().getString("groupName", null);
			groupId = getIntent().getExtras().getString("groupId", null);
			fromGroupMember = getIntent().getExtras().getBoolean("fromGroupMember", false);
		}
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		onClickListners();
		initAdapters();
		// The header is inflated without a parent and added straight into the results container;
		// onFailure hides it once rows or an empty reply arrive.
		LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.header_layout, null);
		loadingText = (TextView) loadingView.findViewById(R.id.loadingText);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.progress);
		loadingText.setText("Searching for groups");
		resultContainer.addView(loadingView);
		pageIndex = 0;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads only when the wanted page differs from the last one requested. Example: the
		// first resume compares -1 with 0 and loads page 0, while a later resume with pageIndex
		// still 0 skips the request.
		if(this.lastPageRequested != this.pageIndex)
		{
			this.loadPage(this.pageIndex);
		}
	}
	
	private void loadPage(int page)
	{
		// The page number is sent as a string, and lastPageRequested is updated as soon as the
		// call is issued, not when the reply arrives.
		FriendListModel.requestForFriendList(this, this, currentUserId, String.valueOf(page));
		this.lastPageRequested = page;
	}
	
	/**
	 * Appends the new rows to friendList, copies the whole list into an array and binds a fresh
	 * adapter. Example: 10 rows already listed plus a page of 10 binds an adapter over 20.
	 * friendList is created here and reset by searchFriends, so search results replace rows
	 * already present.
	 */
	private void showFriends(getFriendListModel[] getFriendListModels)
	{
		int i;
		if(friendList == null)
			 friendList = new ArrayList<getFriendListModel>();
		
		for(i=0;i<getFriendListModels.length;i++)
			friendList.add(getFriendListModels[i]);
		getFriendListModels = new getFriendListModel[friendList.size()];
		for(i=0;i<friendList.size();i++)
			getFriendListModels[i] = friendList.get(i);
		adapter = new FriendListAdapter(this, getFriendListModels);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}


	private void initViews()
	{
		// Reads the id from the preferences file named userId; if it was never stored,
		// currentUserId is null and is sent that way in every request.
		prefs = getSharedPreferences("userId", 0);
		currentUserId = prefs.getString("userId", null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		resultContainer = (RelativeLayout)findViewById(R.id.results_container);
		listView = (ListView)findViewById(R.id.friend_list);
		submitButton = (TextView)findViewById(R.id.submitButton);
		emptyText = (TextView)findViewById(R.id.emptyText);
	}

	private void onClickListners()
	{
		submitButton.setOnClickListener(this);
		listView.setOnScrollListener(new AddFriendScrollListener(this));
	}

	private void initAdapters()
	{

	}

	@Override
	public void onClick(View v)
	{
		// The network check comes first, so with no connection a tap only shows a toast and the
		// selection is kept.
		if(AppUtils.isNetworkAvailable(this))
		{
			switch(v.getId())
			{
				case R.id.submitButton:
					// An empty selection sends nothing; otherwise fromGroupMember chooses between
					// adding to groupId and creating a group named groupName.
					if(selectedUserIds.size() > 0)
					{
						if(!fromGroupMember)
							createGroup();
						else
							addSelectedMembers();
					}
					else
						Toast.makeText(this, getResources().getString(R.string.select_atleast_one), Toast.LENGTH_LONG).show();
					break;
			}
		}
		else
			Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
	}

	private void addSelectedMembers()
	{
		String[] strArray = selectedUserIds.toArray(new String[selectedUserIds.size()]);
		new GsonBuilder().create().toJsonTree(selectedUserIds).getAsJsonArray();
		CommonResponseModel.requestForAddMemberInExistingGroup(this, this, currentUserId, groupId, selectedUserIds);
	}

	private void createGroup()
	{
		new GsonBuilder().create().toJsonTree(selectedUserIds).getAsJsonArray();
		CommonResponseModel.requestForCreateGroup(this, this, currentUserId, groupName, selectedUserIds);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		// Returns true for every item, so no item falls through to the default handling.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.add_member, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new AddFriendSearchListener(this, menu));

		menu.findItem(R.id.action_search).setOnActionExpandListener(new SearchCollapseListener(this));

		return true;
	}
	
	public void searchFriends(String name)
	{
		// Clearing friendList makes the next list reply start a new list in showFriends instead of
		// appending to it. It also lets a reply with R of 0 show the empty message. Search always
		// asks for page 0 of the name-filtered list.
		searching = true;
		friendList = null;
		FriendListModel.requestForFriendList(this, this, currentUserId, name, "0");
		this.hideKeyboard();
	}

	@Override
	public void onSuccess(Bundle response)
	{
		// Only closes the progress dialog and reports a network error; list and group replies are
		// handled in onFailure.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(Bundle response)
	{
		// friendListResponse is replaced on every call, even when the reply is of another type.
		friendListResponse = new FriendListModel();
		CommonResponseModel createGroupResponce = new CommonResponseModel();
		Serializable object = response.getSerializable("object");
		// Each reply type is tested in its own independent if, and getR must be non-null, since
		// equalsIgnoreCase is called on it.
		if(object instanceof FriendListModel)
		{
			friendListResponse = (FriendListModel)object;
			// An R of 2 shows the server message in a dialog and then reaches the final else
			// below, which only closes the progress dialog.
			if(friendListResponse.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(this, getResources().getString(R.string.oops), friendListResponse.getM(), true);
			if (friendListResponse.getR().equalsIgnoreCase("1"))
			{
				// R of 1 shows the list and the submit button; the old adapter is cleared before
				// showFriends binds a new one over all rows loaded so far.
				submitButton.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(null);
				showFriends(friendListResponse.getList());
				submitButton.setFocusable(true);
				// Example: with selectionPosition 11 the list moves to row 10 after the rebuild,
				// so it stays near where paging left it.
				listView.setSelection(selectionPosition-1);
				hideKeyboard();
				if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
					progressDialog.dismiss();
				hasLoaded = true;
			}
			else if(friendListResponse.getR().equalsIgnoreCase("0"))
			{
				// The empty message replaces the list only when no rows are listed yet; after
				// earlier pages, an empty page leaves those rows in place.
				if(friendList == null)
				{
					listView.setAdapter(null);
					if(adapter != null)
    					adapter.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(friendListResponse.getM());
				}
				// Both arms close the progress dialog; after an earlier successful load the header
				// is also hidden and given new text.
				if(!hasLoaded)
				{
					if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
						progressDialog.dismiss();
				}
				else
				{
					if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
						progressDialog.dismiss();
					loadingView.setVisibility(View.GONE);
					loadingText.setText("No friend found");
				}
				
			}
			else
			{
				if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
					progressDialog.dismiss();
			}
			
		}
		// A group reply comes from createGroup or addSelectedMembers. With R of 1 it returns
		// RESULT_OK to the opener and finishes, and the toast is still shown while the screen
		// closes.
		if(object instanceof CommonResponseModel)
		{
			createGroupResponce = (CommonResponseModel)object;
			if(createGroupResponce.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(this, getResources().getString(R.string.oops), createGroupResponce.getM(), true);
			if (createGroupResponce.getR().equalsIgnoreCase("1"))
			{
				if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
					progressDialog.dismiss();
				setResult(RESULT_OK, null);
				finish();
				Toast.makeText(this, createGroupResponce.getM().toString(), Toast.LENGTH_LONG).show();
			}
			else
			{
				if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
					progressDialog.dismiss();
			}
		}
		// A reply with no object closes the dialog and empties the list view, but friendList
		// itself is kept.
		if(object == null)
		{
			if (progressDialog!=null && progressDialog.isShowing() && !isFinishing())
				progressDialog.dismiss();
			listView.setAdapter(null);
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdate(Bundle response)
	{
		// The message is set here on each update because initViews creates this dialog without
		// one.
		progressDialog.setMessage(getResources().getString(R.string.loading_msg));
		if (progressDialog!=null && !isFinishing())
			progressDialog.show();
	}

	@Override
	public void onIntResult(int viewId, int position, String path)
	{
	}

	@Override
	public void onBoolResult(int position, boolean checked, String friend_id)
	{
		// Ticking the same id twice stores it twice; unticking removes one occurrence, and
		// removing an absent id changes nothing.
		if(checked)
			selectedUserIds.add(friend_id);
		else
			selectedUserIds.remove(friend_id);
	}

	/************************************Flurry Analysis*****************************************************/

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this,getResources().getString(R.string.flurry_key));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	private void hideKeyboard()
	{
	    // Hide the keyboard only if a view has focus
	    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    View view = this.getCurrentFocus();
	    if (view != null) 
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
