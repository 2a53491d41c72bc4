/*
 * Shows the members of one group and lets the user leave it, delete it, remove chosen members or
 * open a member's profile. Every resume reloads the group through GroupMemberListModel. onFailure
 * stores the reply in the static currentGroup, rebuilds the list and sets the action button label.
 * That label acts as the screen's mode: onClick and the home button read it back to choose between
 * leaving, deleting the group and removing the selected members. Whether getAdmin matches the
 * current user sets notAdmin, which onPrepareOptionsMenu uses to show or hide the add and remove
 * menu items.
 */
package com.elvino.idomovepro.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.ProgressOverviewActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.adapter.GroupMemberListAdapter;
import com.elvino.idomovepro.groups.model.GroupMemberListModel;
import com.elvino.idomovepro.groups.model.getGroupMember;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.GroupMemberItemClickListener;
import unnamed.SelectionCallback;
import unnamed.RestCallback;
import unnamed.AppUtils;

public class GroupMemberListActivity extends Activity implements View.OnClickListener,SelectionCallback, RestCallback
{
	/**
	 * Static, so it is shared beyond this instance and is what getCurrentGroup returns; onFailure
	 * replaces it on every reply that is not a CommonResponseModel.
	 */
	private static GroupMemberListModel currentGroup;
	private ListView memberList;
	private TextView actionButton;
	private GroupMemberListAdapter adapter;
	String currentUserId;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	private String groupId, groupName;
	private getGroupMember selectedMember;
	/**
	 * selectionMode and deleteActive are set when the remove-members item opens the selectable
	 * list; deleteActive is cleared again when that view is left.
	 */
	boolean selectionMode = false;
	boolean leftGroup = false;
	boolean deleteActive = false;
	boolean notAdmin = false;
	/**
	 * Ids ticked in the selectable list, filled by onBoolResult and sent by removeMembers.
	 */
	List<String> selectedMemberIds = new ArrayList<String>();

	public static GroupMemberListModel getCurrentGroup()
	{
		return currentGroup;
	}

	public static getGroupMember getSelectedMember(GroupMemberListActivity activity)
	{
		return activity.selectedMember;
	}

	/**
	 * Stores the member and returns it, so the call can be used as an expression.
	 */
	public static getGroupMember setSelectedMember(GroupMemberListActivity activity, getGroupMember member)
	{
		activity.selectedMember = member;
		return activity.selectedMember;
	}
	
	public static String getGroupId(GroupMemberListActivity activity)
	{
		return activity.groupId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_list);
		AppUtils.setMode(AppUtils.getMode()+1);
		
		// With extras but no groupName, the title falls back to Group Info; with no extras at all,
		// groupId and groupName stay null.
		if(this.getIntent().getExtras() != null)
		   {
			groupId = getIntent().getExtras().getString("groupId",
					null);
			groupName = getIntent().getExtras().getString("groupName",
					"Group Info");
		   }
		this.setTitle(groupName);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		setupActions();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The label is cleared before each reload and set again from the reply. Reloading on every
		// resume also refreshes the list after the add-friend screen returns.
		actionButton.setText("");
		
		this.loadGroup();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			// Home leaves the selectable list instead of the screen only when selectionMode is on
			// and the label is cancel. The plain list then comes back, the label is reset to
			// delete for a non-admin or leave_group for an admin, and the selections are dropped;
			// every other case finishes the screen.
			if(selectionMode && !actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.delete)))
			{
				if(selectionMode && !actionButton.getText().equals(getResources().getString(R.string.cancel)))
				{
					finish();
				}
				else
				{
					showMemberList(currentGroup.getMembers());
					if(notAdmin)
					{
						actionButton.setText(getResources().getString(R.string.delete));
					}
					else
					{
						actionButton.setText(getResources().getString(R.string.leave_group));
					}
					selectedMemberIds.clear();
					deleteActive = false;
				}
			}
			else
			{
				finish();
			}
		}
		if(item.getItemId() == R.id.add_friend)
		{
			// fromGroupMember true makes the add screen add the ticked friends to this groupId
			// rather than create a new group.
			startActivityForResult(new Intent(this, AddFriendListActivity.class).putExtra("groupId", groupId)
					.putExtra("groupName", groupName).putExtra("fromGroupMember", true), 555555);
		}
		if(item.getItemId() == R.id.delete_member)
		{
			// The remove-members item toggles between two views. The first press shows the
			// selectable list and labels the button cancel; the second restores the plain list,
			// labels it delete and drops the selections. Neither happens until a group with
			// members has loaded.
			if(!deleteActive)
			{
				if(currentGroup != null && currentGroup.getMembers() != null)
				{
					selectionMode = true;
					showMembers(currentGroup.getMembers(), "delete");
					actionButton.setText(getResources().getString(R.string.cancel));
					deleteActive = true;
				}
			}
			else
			{
				if(currentGroup != null && currentGroup.getMembers() != null)
				{
					showMemberList(currentGroup.getMembers());
					actionButton.setText(getResources().getString(R.string.delete));
					selectedMemberIds.clear();
					deleteActive = false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the selectable form of the adapter from the current user id and a mode string, while
	 * showMemberList builds the plain form.
	 */
	private void showMembers(getGroupMember[] members, String from)
	{
		memberList.setAdapter(null);
		adapter = new GroupMemberListAdapter(currentUserId, this, members, from);
		memberList.setAdapter(adapter);
	}

	private void initViews()
	{
		prefs = getSharedPreferences("userId", 0);
		currentUserId = prefs.getString("userId", null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading_msg));
		progressDialog.setCancelable(false);
		memberList = (ListView)findViewById(R.id.group_list);
		actionButton = (TextView)findViewById(R.id.actionButton);
	}
	
	private void onClickListners()
	{
		actionButton.setOnClickListener(this);
		memberList.setOnItemClickListener(new GroupMemberItemClickListener(this));
	}

	public void openMemberProfile(getGroupMember getGroupMember, String groupId)
	{
		// Uids are compared ignoring case. The user's own row opens the progress overview with a
		// history value of 30, and any other row opens the member profile with the member passed
		// as an extra.
		if(getGroupMember.getUid().equalsIgnoreCase(currentUserId))
			startActivity(new Intent(this, ProgressOverviewActivity.class).putExtra("historyValue", 30)
					.putExtra("groupId",groupId));
		else
			startActivity(new Intent(this, MemberProfileActivity.class)
			.putExtra("memberDetail", getGroupMember)
			.putExtra("groupId", groupId));
	}
	
	private void setupActions()
	{

	}

	private void loadGroup()
	{
		GroupMemberListModel.requestForGroupList(this, this, groupId);
	}

	@Override
	public void onSuccess(Bundle response)
	{
		// Only closes the dialog and shows a network-error toast; group and action replies arrive
		// through onFailure.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Bundle response)
	{
		// Reset before the type check, except for a CommonResponseModel reply, which keeps the
		// loaded group.
		if(!(response.getSerializable("object") instanceof CommonResponseModel))
			currentGroup = new GroupMemberListModel();
		CommonResponseModel createGroupResponce = new CommonResponseModel();
		Serializable object = response.getSerializable("object");
		
		if(object instanceof GroupMemberListModel)
		{
			currentGroup = (GroupMemberListModel)object;
			if(currentGroup.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(this, getResources().getString(R.string.oops), currentGroup.getM(), true);
			// R of 1 builds the list, sets the label that depends on admin status and attaches the
			// click listeners again after every reload.
			if (currentGroup.getR().equalsIgnoreCase("1"))
			{
				showMemberList(currentGroup.getMembers());
				updateActionLabel(currentUserId);
				onClickListners();
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			else
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// Any R other than 1, including 2 after its dialog, also shows M in a toast, so
				// getM must be non-null here.
				Toast.makeText(this, currentGroup.getM().toString(), Toast.LENGTH_SHORT).show();
			}
		}
		if(object instanceof CommonResponseModel)
		{
			createGroupResponce = (CommonResponseModel)object;
			if(createGroupResponce.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(this, getResources().getString(R.string.oops), createGroupResponce.getM(), true);
			// A successful action finishes the screen; when the label was leave_group it closes
			// without a toast, otherwise M is shown first.
			if (createGroupResponce.getR().equalsIgnoreCase("1"))
			{
				if(actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.leave_group)))
				{
					leftGroup = true;
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					finish();
				}
				else
				{
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(this, createGroupResponce.getM().toString(), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			else
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(this, createGroupResponce.getM().toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateActionLabel(String currentUserId)
	{
		// getAdmin must be non-null. invalidateOptionsMenu makes the menu be prepared again, so
		// the add and remove items follow the new notAdmin value.
		if(currentGroup.getAdmin().equalsIgnoreCase(currentUserId))
		{
			notAdmin = false;
			actionButton.setText(getResources().getString(R.string.cancel));
			
		}
		else
		{
			notAdmin = true;
			actionButton.setText(getResources().getString(R.string.delete));
		}
		invalidateOptionsMenu();
	}

	private void showMemberList(getGroupMember[] members)
	{
		adapter = new GroupMemberListAdapter(this, members);
		memberList.setAdapter(adapter);
	}

	@Override
	public void onUpdate(Bundle response)
	{
		if (progressDialog!=null && !isFinishing())
			progressDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		if(AppUtils.isNetworkAvailable(this))
		{
			switch(v.getId())
			{
				case R.id.actionButton:
					// The label chooses the action. Example: an admin with leave_group or delete
					// sends a delete-group request, and a non-admin with delete sends a leave
					// request. With cancel, a tap sends the removal of the ticked ids, or asks for
					// at least one tick.
					if(actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.leave_group)))
							deleteGroup();
					else if(actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.delete)))
					{
						if(currentGroup.getAdmin().equalsIgnoreCase(currentUserId))
						{
							deleteGroup();
						}
						else
						{
							leaveGroup();
						}
					}
					else if(actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel)))
					{
						if(selectedMemberIds != null && selectedMemberIds.size() > 0)
						{
							removeMembers(selectedMemberIds);
						}
						else
							Toast.makeText(this, getResources().getString(R.string.select_atleast_one), Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
		else
			Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
	}

	private void removeMembers(List<String> userIds)
	{
		// Sends the whole selection list; the list is cleared only when the selectable view is
		// left, not after this request.
		CommonResponseModel.requestForDeleteMemberFromGroup(this, this, currentUserId, groupId, userIds);
	}

	private void leaveGroup()
	{
		CommonResponseModel.requestForLeaveGroup(this, this, currentUserId, groupId);
	}

	private void deleteGroup()
	{
		CommonResponseModel.requestForDeleteGroup(this, this, currentUserId, groupId);
	}

	@Override
	public void onIntResult(int viewId, int position, String path)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_remove_delete_actions, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(!notAdmin)
		{
			// For an admin this overrides the cancel label set by updateActionLabel. It runs on
			// every menu preparation outside delete selection, including after invalidateOptionsMenu.
			if(!deleteActive)
				actionButton.setText(getResources().getString(R.string.leave_group));
			menu.findItem(R.id.add_friend).setVisible(true);
			menu.findItem(R.id.delete_member).setVisible(true);
		}
		else
		{
			// A non-admin gets neither the add item nor the remove-members item.
			menu.findItem(R.id.add_friend).setVisible(false);
			menu.findItem(R.id.delete_member).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only calls super; the member list is refreshed by onResume after any child screen
		// returns.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBoolResult(int position, boolean checked, String userId)
	{
		// Ticking the same id twice stores it twice; unticking removes one occurrence, and
		// removing an absent id changes nothing.
		if(checked)
			selectedMemberIds.add(userId);
		else
			selectedMemberIds.remove(userId);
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
}
