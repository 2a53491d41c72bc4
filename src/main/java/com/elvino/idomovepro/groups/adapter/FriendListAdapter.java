/*
 * Lists friends for selection in AddFriendListActivity and recycles row views through a holder
 * kept in each row's tag. Check state is tracked by uid in a set that outlives recycling. getView
 * therefore restores each box from the set and not from the reused view. Each check box carries
 * its current row position as its tag. onClick uses that tag to find the uid, update the set and
 * report the change.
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
import com.elvino.idomovepro.groups.AddFriendListActivity;
import com.elvino.idomovepro.groups.model.getFriendListModel;

import java.util.HashSet;
import java.util.Set;

import unnamed.FriendViewHolder;

/**
 * Friends to pick for a group: name, buddy name and a check box; each check and uncheck is
 * reported once to the activity.
 */
public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
	private AddFriendListActivity activity;
	private getFriendListModel[] friends;
	/**
	 * Keyed by uid rather than position, so a friend's state follows the friend however rows are
	 * recycled. Duplicate uids in the array would share one state.
	 */
	private Set<String> checked = new HashSet<String>();

	public FriendListAdapter(AddFriendListActivity activity, getFriendListModel[] friends) {
		this.activity = activity;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		// A null array shows an empty list instead of failing.
		return friends == null ? 0 : friends.length;
	}

	@Override
	public Object getItem(int position) {
		return friends[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FriendViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.member_list_item, parent, false);
			holder = new FriendViewHolder(this);
			holder.checkBox = (CheckBox) view.findViewById(R.id.member_item_check);
			holder.container = (RelativeLayout) view.findViewById(R.id.member_item_container);
			holder.avatar = (ImageView) view.findViewById(R.id.member_item_avatar);
			holder.nameText = (TextView) view.findViewById(R.id.member_item_name);
			holder.statusText = (TextView) view.findViewById(R.id.member_item_detail);
			view.setTag(holder);
		} else {
			holder = (FriendViewHolder) view.getTag();
		}
		holder.nameText.setText(friends[position].getName());
		holder.statusText.setText(friends[position].getBuddyname());
		// Set on every bind, because a recycled view still shows the previous row's check state.
		holder.checkBox.setChecked(checked.contains(friends[position].getUid()));
		// The tag is replaced on each bind, so a reused box reports the row it now displays.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		String uid = friends[position].getUid();
		boolean isChecked = ((CheckBox) v).isChecked();
		if (isChecked)
			checked.add(uid);
		else
			checked.remove(uid);
		// Called after the set is updated, so the activity is told the same state the list will
		// redraw.
		activity.onBoolResult(position, isChecked, uid);
	}
}
