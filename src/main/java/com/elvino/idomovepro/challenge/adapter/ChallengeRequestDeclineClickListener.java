package com.elvino.idomovepro.challenge.adapter;

import android.view.View;

import com.elvino.idomovepro.challenge.fragments.RequestChallengeFragments;
import com.elvino.idomovepro.model.CommonResponseModel;

import unnamed.RequestChallengeAdapter;

/**
 * The decline button of a pending challenge row; the reply goes to the fragment.
 */
public class ChallengeRequestDeclineClickListener implements View.OnClickListener {
	final RequestChallengeAdapter adapter;

	public ChallengeRequestDeclineClickListener(RequestChallengeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		RequestChallengeFragments fragment = RequestChallengeAdapter.getFragment(adapter);
		CommonResponseModel.rejectChallengeRequest(fragment.getActivity(), fragment,
				RequestChallengeAdapter.getModel(adapter).getChallengesPending()[(Integer) v.getTag()].getCid());
	}
}
