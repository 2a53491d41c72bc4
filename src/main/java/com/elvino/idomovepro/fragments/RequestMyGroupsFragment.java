/*
 * Lists the user's pending group requests and lets each one be accepted or rejected. onResume,
 * swipe refresh and a successful accept or reject each ask PendingGroupListModel for offset 0, and
 * results arrive through the RestCallback methods while the fragment is not paused. onFailure
 * tells responses apart by the type of the "object" payload. A PendingGroupListModel fills the
 * list through RequestGroupListAdapter, while a CommonResponseModel is the outcome of an accept or
 * reject sent from onIntResult. onUpdate replaces the list with a loading footer whose views the
 * later branches reuse.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.groups.CreateGroupActivity;
import com.elvino.idomovepro.groups.adapter.GroupListAdapter;
import com.elvino.idomovepro.groups.model.PendingGroupListModel;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;

import unnamed.RefreshListener;
import unnamed.SelectionCallback;
import unnamed.RequestGroupListAdapter;
import unnamed.RestCallback;
import unnamed.AppUtils;

public class RequestMyGroupsFragment extends Fragment implements
		RefreshListener, AbsListView.OnScrollListener, SelectionCallback,RestCallback {
	private SharedPreferences mPreference;
	private DatabaseHelper mDatabase;
	private ProgressDialog mProgress;
	private RelativeLayout mContainer;
	private InterstitialAd interstitial;
	/**
	 * Holds the last pending-list response; the adapter is built directly from this model.
	 */
	private PendingGroupListModel groupList;
	private RequestGroupListAdapter pendingAdapter;
	private Activity activity;
	// Set while paused so late responses are ignored
	private boolean paused = false;
	private CommonResponseModel commResponseModel;
	private ListView listview;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	RelativeLayout progressLayout;
	RelativeLayout textLayout;
	ImageView progressCircle;
	int pageIndex;
	private GroupListAdapter adpter;
	public View footerView;
	TextView messageText;
	RelativeLayout footerLayout;
	ProgressBar footerProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_my_groups, container, false);

		bindViews(view);
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Always asks from 0, and paused is cleared only after the request is sent.
		PendingGroupListModel.requestPendingGroup(activity, this, 0);
		paused = false;
	}

	private void bindViews(View view) {
		mPreference = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		listview = (ListView) view
				.findViewById(R.id.list);
		mContainer = (RelativeLayout) view
				.findViewById(R.id.layoutcontainer);

		progressLayout=(RelativeLayout)view.findViewById(R.id.layout_progressbar);
		progressCircle = (ImageView) view.findViewById(R.id.mProgressCircle);
		textLayout = (RelativeLayout) view.findViewById(R.id.layout_textview);
		mProgress = new ProgressDialog(activity);
		mProgress.setMessage(getResources().getString(
				R.string.sending_group_request));
		mProgress.setCancelable(false);

		listview.setOnScrollListener(this);
		mSwipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange,android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		if (mProgress.isShowing()) {
			mProgress.dismiss();
			Toast.makeText(activity,
					activity.getResources().getString(R.string.request_sent),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onFailure(Bundle bundle) {
		if(!paused) {
			Serializable pendingModel = bundle
					.getSerializable("object");

			if (pendingModel instanceof PendingGroupListModel) {
				// Only a pending-list payload stops the refresh spinner; an accept or reject
				// response leaves it running.
				mSwipeRefreshLayout.setRefreshing(false);
				groupList = (PendingGroupListModel) bundle
						.getSerializable("object");
				// When getR() is "2", the session-expired confirm dialog is shown with getM() as
				// its text.
				if (groupList.getR().equalsIgnoreCase("2")) {
					AppUtils.showConfirmDialog(
							activity,
							getResources().getString(
									R.string.session_expired_popup_title),
							groupList.getM(), true);
				}
				else if (groupList.getR().equalsIgnoreCase("1")) {
					// The adapter gets this fragment as its SelectionCallback, so accept and
					// reject clicks come back to onIntResult.
					pendingAdapter = new RequestGroupListAdapter(activity,
							this, groupList);
					mContainer.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(pendingAdapter);
					pendingAdapter.notifyDataSetChanged();
				} else {
					// For any other code, the adapter is cleared and the no-group text is shown.
					// footerProgress, footerLayout and messageText are set by onUpdate, so
					// onUpdate must have run first.
					listview.setAdapter(null);
					footerProgress.setVisibility(View.GONE);
					footerLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					messageText.setText(getResources().getString(R.string.no_group));
				}
			}
			// Handles the outcome of acceptRegectGroupRequest sent from onIntResult.
			if (pendingModel instanceof CommonResponseModel) {
				commResponseModel = (CommonResponseModel) bundle
						.getSerializable("object");

				if (commResponseModel.getR().equalsIgnoreCase("2")) {
					AppUtils.showConfirmDialog(
							activity,
							getResources().getString(
									R.string.session_expired_popup_title),
							commResponseModel.getM(), true);
				}

				else if (commResponseModel.getR().equalsIgnoreCase("1")) {
					// On "1", the footer shows the no-group text and the pending list is then
					// requested again from 0.
					footerProgress.setVisibility(View.GONE);
					footerLayout.setVisibility(View.VISIBLE);
					messageText.setText(getResources().getString(R.string.no_group));

					PendingGroupListModel.requestPendingGroup(activity, this, 0);
				} else {
					// Any other code shows getM() as a long toast.
					Toast.makeText(activity, commResponseModel.getM(),
							Toast.LENGTH_LONG).show();
				}
			}

		}

	}

	@Override
	public void onUpdate(Bundle bundle) {
		if(!paused) {
			// Same footer setup as the group list: the list is hidden and mContainer gets a single
			// freshly inflated loading row, whose views are stored for onFailure.
			listview.setVisibility(View.GONE);
			mContainer.removeAllViews();
			mContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) activity
					.getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.list_item_loading, null);
			messageText = (TextView) footerView.findViewById(R.id.mLblMessage);
			footerLayout = (RelativeLayout) footerView.findViewById(R.id.mLayoutFooter);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.mProgressFooter);
			messageText.setText("Searching for groups");
			mContainer.addView(footerView);
		}
	}

	@Override
	public void refresh() {
		PendingGroupListModel.requestPendingGroup(activity, this, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onBoolResult(int index, boolean performed, String error) {

	}

	@Override
	public void onIntResult(int viewId, int value, String modelId) {
		// The clicked layout id arrives in value, not in viewId. Accept sends "1" and reject sends
		// "0" along with modelId; any other id does nothing.
		switch (value) {
		case R.id.mLayoutAccept:
			CommonResponseModel.acceptRegectGroupRequest(activity, this,
					modelId, "1");
			break;
		case R.id.mLayoutReject:
			CommonResponseModel.acceptRegectGroupRequest(activity, this,
					modelId, "0");
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.group, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Makes the add item visible on every menu preparation.
		menu.findItem(R.id.addgroup).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case R.id.addgroup:
			openCreateGroup();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private void openCreateGroup() {
		Intent i = new Intent(activity, CreateGroupActivity.class);
		// Starts group creation with request code 22222.
		startActivityForResult(i, 22222);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Responses that arrive from here until onResume are ignored.
		paused = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
