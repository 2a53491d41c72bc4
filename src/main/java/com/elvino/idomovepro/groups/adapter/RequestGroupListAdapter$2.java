package com.elvino.idomovepro.groups.adapter;

import android.view.View;

import com.elvino.idomovepro.R;

import unnamed.RequestGroupListAdapter;

/**
 * The reject button of a pending group row: hands the fragment the reject action and the group id.
 */
public class RequestGroupListAdapter$2 implements View.OnClickListener {
	final RequestGroupListAdapter adapter;

	public RequestGroupListAdapter$2(RequestGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		RequestGroupListAdapter.getFragment(adapter).onIntResult(v.getId(), R.id.mLayoutReject,
				RequestGroupListAdapter.getModel(adapter).getGroup()[position].getGid());
	}
}
