/*
 * Lets the user change their password: it reads the current, new and confirmation passwords,
 * checks them on the device, and passes the current and new values to
 * ChangePasswordModel.doChangePassword. This activity implements RestCallback, and its callbacks
 * drive a progress dialog: onUpdate shows it, onSuccess dismisses it, and onFailure reads a
 * ChangePasswordModel stored under "object" and reacts to its getR code with a dialog or a toast.
 * Crash reporting is registered once in onCreate, analytics on every resume, and a Flurry session
 * runs from onStart to onStop.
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
import com.elvino.idomovepro.signin.model.ChangePasswordModel;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ChangePasswordCheck;
import unnamed.CrashReporter;
import unnamed.RestCallback;

public class ChangePasswordActivity extends Activity implements View.OnClickListener, RestCallback {

    EditText currentPassword, newPassword, confirmPassword;
    Button submitButton;
    ChangePasswordModel response;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setTitle(getResources().getString(R.string.changepassword_title));
        // Each creation of this screen raises the counter kept by AppUtils by one.
        AppUtils.setMode(AppUtils.getMode() + 1);
        // initViews must run first, because the listener setup uses submitButton and the callbacks
        // use progressDialog.
        initViews();
        onClickListners();
        initTracking();
    }

    private void initViews() {
        currentPassword = (EditText) findViewById(R.id.current_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirmsubmit_password);

        submitButton = (Button) findViewById(R.id.submit_button);
        // It is not cancelable, so the back button cannot close it; only the callbacks below
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
    }

    private void onClickListners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // flag stays false unless the submit button was clicked, and any failed check below resets
        // it, so the request is sent only when every check passes.
        boolean flag = false;
        if (AppUtils.isNetworkAvailable(ChangePasswordActivity.this)) {

            if (AppUtils.isNetworkAvailable(this)) {
                switch (v.getId()) {
                    case R.id.submit_button:
                        flag = true;

                        // Empty Field Validation.

                        if (currentPassword.getText().toString().isEmpty()) {
                            currentPassword.setError(getString(R.string.error_empty_field));
                            flag = false;
                        }
                        if (newPassword.getText().toString().isEmpty()) {
                            newPassword.setError(getString(R.string.error_empty_field));
                            flag = false;
                        }
                        if (confirmPassword.getText().toString().isEmpty()) {
                            confirmPassword.setError(getString(R.string.error_empty_field));
                            flag = false;
                        }
                        // end of empty field validation
                        // length validation
                        if (confirmPassword.getText().toString().length() < 4 || newPassword.getText().toString().length() < 4) {
                            confirmPassword.setError(getString(R.string.message_password_less_character));
                            newPassword.setError(getString(R.string.message_password_less_character));
                            flag = false;
                        }
                        // end of length validation

                        // password matching
                        else {
                            // Matching is checked only when both fields have at least 4
                            // characters, because it sits in the else branch of the length check;
                            // "abcd" against "abce" puts the mismatch error on both fields.
                            if (newPassword.getText().toString() != null && newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                                // passwords match, flag keeps the result of the empty field validation
                            } else {
                                newPassword.setError(getString(R.string.new_password_mismatch));
                                confirmPassword.setError(getString(R.string.new_password_mismatch));
                                flag = false;
                            }
                        }
                        // The current password is checked only for being empty, never for length.
                        if (flag == true) {
                            // The activity is passed in both argument positions, and it implements
                            // RestCallback.
                            ChangePasswordModel.doChangePassword(this, ChangePasswordActivity.this, currentPassword.getText().toString(),
                                    newPassword.getText().toString());
                        }
                        break;
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // If onUpdate never showed the dialog, this does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Bundle bundle) {
        // The whole body is skipped when the dialog is not showing, so a failure that arrives
        // before onUpdate has no visible effect.
        if (progressDialog.isShowing()) {
            Serializable data = bundle.getSerializable("object");

            if (data instanceof ChangePasswordModel) {
                response = (ChangePasswordModel) data;
                // Code "2" shows a confirm dialog with getM, then also reaches the else branch
                // below, so the same message appears again as a toast.
                if (response.getR().equalsIgnoreCase("2")) {
                    AppUtils.showConfirmDialog(ChangePasswordActivity.this, getResources().getString(R.string.alert_title), response.getM(), true);
                }
                // Code "1" shows the message and closes the screen; any other code shows the
                // message and leaves the form open for another try.
                if (response.getR().equalsIgnoreCase("1")) {
                    Toast.makeText(ChangePasswordActivity.this, response.getM().toString(), Toast.LENGTH_LONG).show();
                    finish();
                    progressDialog.dismiss();
                } else {
                    Toast.makeText(ChangePasswordActivity.this, response.getM().toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            } else {
                // A payload that is not a ChangePasswordModel only closes the dialog, with no
                // message.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onUpdate(Bundle bundle) {
        // Skipping show() while the activity is finishing avoids attaching a dialog window to an
        // activity that is going away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    private void fetchConfiguration() {
        // Called from onResume, so this registration repeats each time the screen comes back to
        // the foreground.
        Analytics.register(ChangePasswordActivity.this, "YOUR_APP_ID", new ChangePasswordCheck(ChangePasswordActivity.this));
    }

    private void initTracking() {
        // Called only from onCreate, so it runs once per instance of the activity.
        CrashReporter.register(ChangePasswordActivity.this, "YOUR_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchConfiguration();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each period the screen is visible counts as one
        // session.
        FlurryAgent.onStartSession(ChangePasswordActivity.this, getResources().getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(ChangePasswordActivity.this);
    }

}
