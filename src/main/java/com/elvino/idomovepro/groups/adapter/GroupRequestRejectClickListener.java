package com.elvino.idomovepro.groups.adapter;

import android.view.View;

import com.elvino.idomovepro.R;

import unnamed.RequestGroupListAdapter;

/**
 * The reject button of a pending group row: hands the fragment the reject action and the group id.
 */
public class GroupRequestRejectClickListener implements View.OnClickListener {
	final RequestGroupListAdapter adapter;

	public GroupRequestRejectClickListener(RequestGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		RequestGroupListAdapter.getFragment(adapter).onIntResult(v.getId(), R.id.mLayoutReject,
				RequestGroupListAdapter.getModel(adapter).getGroup()[position].getGid());
	}
}
