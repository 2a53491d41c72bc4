/*
 * Adapts an array of groups to rows that show each group's name and member count. A tap sends that
 * group's id and name to the GroupClickListener. The row view's plain tag holds the view holder.
 * The row position is therefore stored on the container under a separate id key, and onClick reads
 * it back from that key.
 */
package com.elvino.idomovepro.groups.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.model.getGroupList;

import unnamed.GroupClickListener;
import unnamed.GroupViewHolder;

/**
 * The user's groups, one row each with the name and the number of members; a tap opens the group.
 */
public class GroupListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	private GroupClickListener listener;
	private getGroupList[] groups;

	public GroupListAdapter(Activity activity, GroupClickListener listener, getGroupList[] groups) {
		this.activity = activity;
		this.listener = listener;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null array shows an empty list instead of failing.
		return groups == null ? 0 : groups.length;
	}

	@Override
	public Object getItem(int position) {
		return groups[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GroupViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.group_list_item, parent, false);
			holder = new GroupViewHolder(this);
			holder.container = (RelativeLayout) view.findViewById(R.id.group_item_container);
			holder.nameText = (TextView) view.findViewById(R.id.group_item_name);
			holder.countText = (TextView) view.findViewById(R.id.group_item_count);
			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}
		holder.nameText.setText(groups[position].getName());
		// The count stays the string the server sent and is passed as the format argument of
		// group_member_count.
		holder.countText.setText(activity.getString(R.string.group_member_count, groups[position].getCount()));
		holder.container.setTag(R.id.group_item_container, position); // the row's own tag holds the holder
		holder.container.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Finds the group by the position getView stored under the same key, so this works only
		// for containers bound by getView.
		getGroupList group = groups[(Integer) v.getTag(R.id.group_item_container)];
		listener.openGroup(group.getGid(), group.getName());
	}
}
