package com.elvino.idomovepro.groups.adapter;

import android.view.View;

import com.elvino.idomovepro.R;

import unnamed.RequestGroupListAdapter;

/**
 * The accept button of a pending group row: hands the fragment the accept action and the group id.
 */
public class GroupRequestAcceptClickListener implements View.OnClickListener {
	final RequestGroupListAdapter adapter;

	public GroupRequestAcceptClickListener(RequestGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		RequestGroupListAdapter.getFragment(adapter).onIntResult(v.getId(), R.id.mLayoutAccept,
				RequestGroupListAdapter.getModel(adapter).getGroup()[position].getGid());
	}
}
