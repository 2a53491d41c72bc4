/*
 * Shows one group member and opens the progress overview for that member over a chosen span.
 * onCreate reads the member and group id from the intent and stores them in fields. onClick reuses
 * those fields, so both extras must be present before any tap. Each of the three progress views
 * maps to a history length that is passed on with the member's uid.
 */
package com.elvino.idomovepro.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elvino.idomovepro.ProgressOverviewActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.groups.model.getGroupMember;

/**
 * A group member's page: the name and the member's progress over one, two or seven days.
 */
public class MemberProfileActivity extends Activity implements View.OnClickListener
{
	private getGroupMember member;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_profile);
		// The caller must put a getGroupMember under "memberDetail", because setTitle dereferences
		// it two lines down.
		member = (getGroupMember)getIntent().getSerializableExtra("memberDetail");
		groupId = getIntent().getStringExtra("groupId");
		setTitle(member.getName());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView)findViewById(R.id.member_profile_name)).setText(member.getName());
		findViewById(R.id.member_progress_today).setOnClickListener(this);
		findViewById(R.id.member_progress_two_days).setOnClickListener(this);
		findViewById(R.id.member_progress_week).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Any view that is neither the today view nor the two-day view falls through to 7. That
		// makes the week view give seven days.
		int days = v.getId() == R.id.member_progress_today ? 1 : v.getId() == R.id.member_progress_two_days ? 2 : 7;
		startActivity(new Intent(this, ProgressOverviewActivity.class).putExtra("memberId", member.getUid())
				.putExtra("groupId", groupId).putExtra("historyValue", days));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, so menu items other than home are consumed and nothing
		// happens.
		if(item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
