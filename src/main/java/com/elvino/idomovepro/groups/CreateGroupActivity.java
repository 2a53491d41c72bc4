/*
 * Asks the user for a group name, checks it with the server and then hands over to friend
 * selection. A non-blank trimmed name is sent through CommonResponseModel with this activity as
 * the callback. onUpdate shows the progress dialog and onFailure reads the reply. When the reply's
 * R is 1, AddFriendListActivity is started for a result with the group name, and a RESULT_OK from
 * it closes this screen with RESULT_OK too.
 */
package com.elvino.idomovepro.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;

import unnamed.RestCallback;
import unnamed.AppUtils;

public class CreateGroupActivity extends Activity implements View.OnClickListener, RestCallback
{
	private Button createButton;
	private EditText groupNameInput;
	private SharedPreferences prefs;
	private ProgressDialog spareDialog, progressDialog;
	private String currentUserId = null;
	private int groupRequestCode = 123456;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.create_a_group));
		setContentView(R.layout.create_new_group_layout);
		// Raises the mode counter held in AppUtils by one on each creation, as the other group
		// screens do.
		AppUtils.setMode(AppUtils.getMode()+1);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		onClickListners();
		initHeader();
	}
	
	private void initViews()
	{
		createButton = (Button)findViewById(R.id.creategroup);
		groupNameInput = (EditText)findViewById(R.id.editloginemail);
		prefs = getSharedPreferences("userId", 0);
		// currentUserId is null when the userId preference was never stored, and it is sent that
		// way.
		currentUserId = prefs.getString("userId", null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading_msg));
		progressDialog.setCancelable(false);
	}
	
	private void onClickListners()
	{
		createButton.setOnClickListener(this);
	}

	private void initHeader()
	{
	}

	@Override
	public void onClick(View view)
	{
		if(AppUtils.isNetworkAvailable(this))
		{
			switch(view.getId())
			{
				case R.id.creategroup:
					submitGroupName();
					break;
			}
		}
		else
			Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
	}

	private void submitGroupName()
	{
		boolean valid = true;
		// Example: input of three spaces trims to empty, so the field is cleared, the error is
		// shown and no request is sent.
		if(groupNameInput.getText().toString().trim().isEmpty())
		{
			valid = false;
			groupNameInput.setText("");
			groupNameInput.setError(getString(R.string.err_msg_group_name));
		}
		if(valid && valid)
		{
			// The trimmed text is sent, so leading and trailing spaces never reach the check.
			CommonResponseModel.requestForCheckExistingGroup(this, this, currentUserId, groupNameInput.getText().toString().trim());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		// 2222222 must match the request code used in onFailure. AddFriendListActivity returns
		// RESULT_OK after the group is created, so this screen closes too and passes RESULT_OK on.
		if(requestCode == 2222222 && responseCode==RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	/************************************Flurry Analysis*****************************************************/

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this,getResources().getString(R.string.flurry_key));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onSuccess(Bundle response)
	{
		// The network-error toast appears only when the dialog was open; otherwise the call does
		// nothing.
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	public void onFailure(Bundle response)
	{
		CommonResponseModel responseModel = new CommonResponseModel();
		Serializable object = response.getSerializable("object");
		// Replies of any other type, or with no object, are ignored and leave the dialog as it is.
		if(object instanceof CommonResponseModel)
		{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			responseModel = (CommonResponseModel)object;
			if(responseModel.getR().equalsIgnoreCase("2"))
				AppUtils.showConfirmDialog(this, getResources().getString(R.string.oops), responseModel.getM(), true);
			else if(responseModel.getR().equalsIgnoreCase("1"))
			{
				// The name is read again from the field when the reply arrives, so an edit made
				// while waiting changes the name that is passed on.
				String groupName = groupNameInput.getText().toString().trim();
				startActivityForResult(new Intent(this,AddFriendListActivity.class)
				.putExtra("groupName", groupName), 2222222);
			}
			else
			{
				Toast.makeText(this, responseModel.getM(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onUpdate(Bundle response)
	{
		// Skips show when the dialog is already up or the activity is closing.
		if (progressDialog!=null && !isFinishing() && !progressDialog.isShowing())
			progressDialog.show();
	}
}
