package com.elvino.idomovepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Heart-rate "learn more" page, opened from the link under the heart-rate chart.
 */
public class LearnMoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_more);
		setTitle(getResources().getString(R.string.learn_more_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
