package com.elvino.idomovepro.challenge.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.model.RequestChallengesModel;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.RefreshListener;
import unnamed.RequestChallengeAdapter;
import unnamed.RestCallback;

/**
 * Second tab of MyChallengesFragment: pending challenges. The rows' accept, decline and cancel
 * replies come back here too, and a success reloads the list.
 */
public class RequestChallengeFragments extends Fragment implements RefreshListener, RestCallback {
	private Activity activity;
	private ListView listview;
	private TextView messageText;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_challenge_list, container, false);
		listview = (ListView) view.findViewById(R.id.list);
		messageText = (TextView) view.findViewById(R.id.challenge_list_message);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void refresh() {
		RequestChallengesModel.requestRequestChallenges(activity, this, 0);
	}

	@Override
	public void onUpdate(Bundle bundle) {
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		swipeRefreshLayout.setRefreshing(false);
		Toast.makeText(activity, activity.getString(R.string.net_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(Bundle bundle) {
		Serializable object = bundle.getSerializable("object");
		swipeRefreshLayout.setRefreshing(false);
		if (object instanceof RequestChallengesModel) {
			RequestChallengesModel model = (RequestChallengesModel) object;
			if (model.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(activity, activity.getString(R.string.session_expired_popup_title), model.getM(), true);
			else if (model.getR().equalsIgnoreCase("1")) {
				listview.setAdapter(new RequestChallengeAdapter(activity, this, model));
				messageText.setVisibility(View.GONE);
			} else {
				listview.setAdapter(null);
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(model.getM());
			}
		}
		if (object instanceof CommonResponseModel) {
			CommonResponseModel model = (CommonResponseModel) object;
			if (model.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(activity, activity.getString(R.string.session_expired_popup_title), model.getM(), true);
			else
				Toast.makeText(activity, model.getM(), Toast.LENGTH_LONG).show();
			if (model.getR().equalsIgnoreCase("1"))
				refresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
