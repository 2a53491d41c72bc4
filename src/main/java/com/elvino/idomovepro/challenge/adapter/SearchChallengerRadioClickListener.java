package com.elvino.idomovepro.challenge.adapter;

import android.view.View;

import unnamed.SearchChallengerAdapter;

/**
 * The radio button of a row: makes that row the single chosen one.
 */
public class SearchChallengerRadioClickListener implements View.OnClickListener {
	final SearchChallengerAdapter adapter;

	public SearchChallengerRadioClickListener(SearchChallengerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedIndex = (Integer) v.getTag();
		adapter.notifyDataSetChanged();
	}
}
