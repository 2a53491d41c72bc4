package com.elvino.idomovepro.challenge.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.CreateChallengeActivity;
import com.elvino.idomovepro.challenge.model.ActiveChallengesModel;

import java.io.Serializable;

import unnamed.ActiveChallengesAdapter;
import unnamed.AppUtils;
import unnamed.RefreshListener;
import unnamed.RestCallback;

/**
 * First tab of MyChallengesFragment: the accepted challenges with their progress; its menu starts
 * a new challenge.
 */
public class ActiveChallengesFragments extends Fragment implements RefreshListener, RestCallback {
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
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void refresh() {
		ActiveChallengesModel.requestActiveChallenges(activity, this, 0);
	}

	@Override
	public void onUpdate(Bundle bundle) {
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		swipeRefreshLayout.setRefreshing(false);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(activity.getString(R.string.net_error));
	}

	@Override
	public void onFailure(Bundle bundle) {
		Serializable object = bundle.getSerializable("object");
		if (object instanceof ActiveChallengesModel) {
			swipeRefreshLayout.setRefreshing(false);
			ActiveChallengesModel model = (ActiveChallengesModel) object;
			if (model.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(activity, activity.getString(R.string.session_expired_popup_title), model.getM(), true);
			else if (model.getR().equalsIgnoreCase("1")) {
				listview.setAdapter(new ActiveChallengesAdapter(activity, model));
				messageText.setVisibility(View.GONE);
			} else {
				listview.setAdapter(null);
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(model.getM());
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.create_challenge, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.create_challenge) {
			startActivity(new Intent(activity, CreateChallengeActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
