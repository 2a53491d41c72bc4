/*
 * Shows a group's members with their invitation state and an admin label, plus a check box per
 * member in delete mode. The four-argument constructor sets the current user and the mode. The
 * two-argument constructor leaves selection off and currentUserId null. Check state is kept by uid
 * in a set, so recycled rows redraw correctly. Each box carries its position, so onClick can map
 * back to the uid and notify GroupMemberListActivity.
 */
package com.elvino.idomovepro.groups.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.GroupMemberListActivity;
import com.elvino.idomovepro.groups.model.getGroupMember;

import java.util.HashSet;
import java.util.Set;

import unnamed.GroupMemberViewHolder;

/**
 * Members of a group in the order the server lists them (item clicks index the same array). From
 * "delete" every member but the current user gets a check box, reported to the activity.
 */
public class GroupMemberListAdapter extends BaseAdapter implements View.OnClickListener {
	private GroupMemberListActivity activity;
	private getGroupMember[] members;
	private String currentUserId;
	private boolean selecting;
	private Set<String> checked = new HashSet<String>();

	public GroupMemberListAdapter(String currentUserId, GroupMemberListActivity activity, getGroupMember[] members, String from) {
		this(activity, members);
		this.currentUserId = currentUserId;
		// "delete".equals(from) is false for null, so a null from shows no check boxes.
		this.selecting = "delete".equals(from);
	}

	public GroupMemberListAdapter(GroupMemberListActivity activity, getGroupMember[] members) {
		this.activity = activity;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.length;
	}

	@Override
	public Object getItem(int position) {
		return members[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GroupMemberViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.member_list_item, parent, false);
			holder = new GroupMemberViewHolder(this);
			holder.checkBox = (CheckBox) view.findViewById(R.id.member_item_check);
			holder.container = (RelativeLayout) view.findViewById(R.id.member_item_container);
			holder.avatar = (ImageView) view.findViewById(R.id.member_item_avatar);
			holder.icon = (ImageView) view.findViewById(R.id.member_item_icon);
			holder.nameText = (TextView) view.findViewById(R.id.member_item_name);
			holder.detailText = (TextView) view.findViewById(R.id.member_item_detail);
			holder.roleText = (TextView) view.findViewById(R.id.member_item_role);
			view.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) view.getTag();
		}
		getGroupMember member = members[position];
		// Any value other than "1", null included, counts as invited. For example, "0" shows the
		// invited text and the icon.
		boolean invited = !"1".equals(member.getActive_member());
		holder.nameText.setText(member.getName());
		holder.detailText.setText(invited ? activity.getString(R.string.group_invited) : "");
		holder.icon.setVisibility(invited ? View.VISIBLE : View.GONE);
		// The admin uid comes from the activity's static current group. While that is null, no
		// member is labelled admin. Each member's uid must be non-null here.
		boolean admin = GroupMemberListActivity.getCurrentGroup() != null
				&& member.getUid().equals(GroupMemberListActivity.getCurrentGroup().getAdmin());
		holder.roleText.setText(admin ? activity.getString(R.string.group_admin) : "");
		// With currentUserId null, equalsIgnoreCase returns false, so every member is checkable in
		// delete mode.
		boolean checkable = selecting && !member.getUid().equalsIgnoreCase(currentUserId);
		holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
		// Set even when the box is hidden, so a recycled view never carries another row's state.
		holder.checkBox.setChecked(checked.contains(member.getUid()));
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		String uid = members[position].getUid();
		boolean isChecked = ((CheckBox) v).isChecked();
		if (isChecked)
			checked.add(uid);
		else
			checked.remove(uid);
		// Called after the set changes, so the activity's view matches what the list redraws.
		activity.onBoolResult(position, isChecked, uid);
	}
}
