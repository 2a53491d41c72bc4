/*
 * Lets the user request a password reset: it checks the entered email and passes it to
 * ForgetPasswordModel.doForgetPassword, with this activity as the RestCallback. onUpdate shows a
 * non-cancelable progress dialog and onSuccess dismisses it. onFailure shows the message from a
 * ForgetPasswordModel stored under "object" and closes the screen. Crash reporting is registered
 * in onCreate, analytics on each resume, and a Flurry session runs from onStart to onStop.
 */
package com.elvino.idomovepro.signin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signin.model.ForgetPasswordModel;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.ForgetPasswordCheck;
import unnamed.RestCallback;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener, RestCallback {

    EditText email;
    Button submitButton;
    ForgetPasswordModel response;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle(getResources().getString(R.string.forget_password));
        initViews();
        onClickListners();
        initTracking();
    }

    private void initViews() {
        email = (EditText) findViewById(R.id.email);
        submitButton = (Button) findViewById(R.id.submit_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
    }

    private void onClickListners() {

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // flag becomes true only for the submit button, and either failed check below clears it,
        // so the request is sent only for a non-empty, valid address.
        boolean flag = false;
        if (AppUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {

            switch (v.getId()) {
                case R.id.submit_button:
                    flag = true;

                    if (email.getText().toString().isEmpty()) {
                        email.setError(getString(R.string.error_empty_field));
                        flag = false;
                    }

                    // This also runs for an empty field, so setError replaces the empty-field
                    // message with the invalid-email message.
                    if (!AppUtils.isValidEmail(email.getText().toString())) {
                        email.setError(getString(R.string.error_invalid_email));
                        flag = false;
                    }
                    if (flag == true) {
                        ForgetPasswordModel.doForgetPassword(this, ForgetPasswordActivity.this, email.getText().toString());
                    }
                    break;
            }
        } else {

            Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSuccess(Bundle bundle) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Bundle bundle) {
        // Nothing happens unless the dialog is showing, that is, unless onUpdate has already run.
        if (progressDialog.isShowing()) {
            Serializable data = bundle.getSerializable("object");

            if (data instanceof ForgetPasswordModel) {
                response = (ForgetPasswordModel) data;
                // Unlike the change-password screen, there is no code check here: any
                // ForgetPasswordModel shows its message and closes the screen.
                Toast.makeText(ForgetPasswordActivity.this, response.getM().toString(), Toast.LENGTH_LONG).show();
                finish();
                progressDialog.dismiss();
            } else {
                // Any other payload only closes the dialog.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onUpdate(Bundle bundle) {
        // This prevents showing the dialog on an activity that is already finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }


    private void fetchConfiguration() {
        // Called from onResume, so this registration repeats on each return to the foreground.
        Analytics.register(ForgetPasswordActivity.this, "YOUR_APP_ID", new ForgetPasswordCheck(ForgetPasswordActivity.this));
    }

    private void initTracking() {
        CrashReporter.register(ForgetPasswordActivity.this, "YOUR_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchConfiguration();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Ends in onStop, so each period the screen is visible counts as one Flurry session.
        FlurryAgent.onStartSession(ForgetPasswordActivity.this, getResources().getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(ForgetPasswordActivity.this);
    }

}
