/*
 * Hosts SettingFragment in fragment_container and handles two action-bar items: the edit action
 * opens PersonalInformationActivity in edit mode, and home closes the screen.
 */
package com.elvino.idomovepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.elvino.idomovepro.fragments.SettingFragment;
import com.elvino.idomovepro.signup.PersonalInformationActivity;

public class SettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(getResources().getString(R.string.settings));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		SettingFragment fragment1 = new SettingFragment();
		// replace, rather than add, keeps a single SettingFragment in the container even when
		// onCreate runs again after recreation.
		fragmentTransaction.replace(R.id.fragment_container, fragment1);
		fragmentTransaction.commit();
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_edit:
			openEditProfile();
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void openEditProfile() {
		Intent i = new Intent(this, PersonalInformationActivity.class);
		// Marks the launch with isFromEditProfile=true, and the result returns under request code
		// 11111.
		i.putExtra("isFromEditProfile", true);
		startActivityForResult(i, 11111);
	}

}
