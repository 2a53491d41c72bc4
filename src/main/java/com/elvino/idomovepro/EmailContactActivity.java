/*
 * Collects e-mail addresses from one text field, checks each against the platform's e-mail
 * pattern, and sends the whole list in one invite request, but only when the network is up. The
 * request reports back through the RestCallback methods. onUpdate shows the blocking progress
 * dialog. onSuccess dismisses it and shows the no-response message. onFailure receives the parsed
 * reply, dismisses the dialog and acts on the reply's r code. The dialog is built in onCreate, so
 * it exists before any callback can arrive.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvino.idomovepro.model.InviteFriendModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.RestCallback;

/**
 * Invites friends by e-mail: the addresses typed here go to the server as invitable friends of
 * type "Email"; the reply is handled as in InvitefriendsFragment.
 */
public class EmailContactActivity extends Activity implements View.OnClickListener, RestCallback {
	private EditText addressInput;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_contact);
		setTitle(R.string.title_invite_your_friends);
		addressInput = (EditText) findViewById(R.id.email_addresses);
		findViewById(R.id.email_invite_btn).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.inviting_msg));
	}

	@Override
	public void onClick(View v) {
		List<String> emails = new ArrayList<String>();
		boolean valid = true;
		for (String email : addressInput.getText().toString().split("[,;\\s]+")) {
			if (!email.isEmpty())
				emails.add(email);
			// One malformed token makes the whole input invalid, even when the other addresses
			// match; empty tokens never count against it.
			valid &= email.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		// Input made only of separators leaves the list empty and shows the same error as a bad
		// address.
		if (emails.isEmpty() || !valid)
			addressInput.setError(getString(R.string.error_invalid_email));
		else if (!AppUtils.isNetworkAvailable(this))
			Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		else
			InviteFriendModel.getInvitableFriend(this, this, "Email", emails);
	}

	@Override
	public void onUpdate(Bundle bundle) {
		// The dialog is only shown while the screen is not closing.
		if (!isFinishing())
			progressDialog.show();
	}

	@Override
	public void onSuccess(Bundle bundle) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		Toast.makeText(this, getString(R.string.server_no_response), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailure(Bundle bundle) {
		Serializable result = bundle.getSerializable("object");
		// Only an InviteFriendModel reply is handled here; a bundle holding anything else changes
		// nothing on screen.
		if (result instanceof InviteFriendModel) {
			InviteFriendModel model = (InviteFriendModel) result;
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// r "2" shows the reply's message in a confirm dialog. Any other code shows it as a
			// toast, and only r "1" also closes this screen.
			if (model.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(this, getString(R.string.no_mail_message), model.getM(), true);
			} else {
				Toast.makeText(this, model.getM(), Toast.LENGTH_LONG).show();
				if (model.getR().equalsIgnoreCase("1"))
					finish();
			}
		}
	}
}
