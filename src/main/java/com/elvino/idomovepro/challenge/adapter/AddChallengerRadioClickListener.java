package com.elvino.idomovepro.challenge.adapter;

import android.view.View;

import unnamed.AddChallengerAdapter;

/**
 * The radio button of a row: makes that row the single chosen one.
 */
public class AddChallengerRadioClickListener implements View.OnClickListener {
	final AddChallengerAdapter adapter;

	public AddChallengerRadioClickListener(AddChallengerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedIndex = (Integer) v.getTag();
		adapter.notifyDataSetChanged();
	}
}
