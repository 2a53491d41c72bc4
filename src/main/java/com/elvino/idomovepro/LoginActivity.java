/*
 * Landing screen that offers sign-in and sign-up, and opens either one only when the network is
 * available. Sign-in is launched for a result with request code 1, and this screen closes when
 * that result is RESULT_OK. Sign-up is started without waiting for a result. Lifecycle callbacks
 * set up crash reporting once in onCreate, register analytics on each resume, and run a Flurry
 * session from onStart to onStop.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.signin.SignInActivity;
import com.elvino.idomovepro.signup.SignUpActivity;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.LoginBackKeyHandler;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button signInButton;
	private Button signUpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_screen);
		initViews();
		// Must run after initViews, because the button fields stay null until then.
		onClickListners();
		initSdk();

	}

	private void initViews() {
		signInButton = (Button) findViewById(R.id.btn_sign_in);
		signUpButton = (Button) findViewById(R.id.btn_sign_up);
	}

	private void onClickListners() {
		signInButton.setOnClickListener(this);
		signUpButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The network check comes before the id switch, so offline neither button opens anything;
		// ids with no case do nothing.
		if (AppUtils.isNetworkAvailable(this)) {

			switch (v.getId()) {
			case R.id.btn_sign_in:
				startSignIn();
				break;
			case R.id.btn_sign_up:
				startSignUp();
				break;
			}

		} else {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.connect_to_network),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void startSignIn() {
		Intent signInIntent = new Intent(this, SignInActivity.class);
		// Request code 1 must match the check in onActivityResult.
		startActivityForResult(signInIntent, 1);
	}

	private void startSignUp() {
		Intent signUpIntent = new Intent(this, SignUpActivity.class);
		startActivity(signUpIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other outcome, such as a cancelled sign-in, leaves this screen in place.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
		}

	}

	private void startSdkRegistration() {
		Analytics.register(this,
				"YOUR_API_KEY", new LoginBackKeyHandler(
						LoginActivity.this));
	}

	private void initSdk() {
		CrashReporter.initialize(this, "YOUR_API_KEY");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from sign-up, so registration repeats.
		startSdkRegistration();
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity, then the home intent brings up the launcher instead of any
		// earlier screen.
		super.onBackPressed();
		 Intent home = new Intent(Intent.ACTION_MAIN);

		 home.addCategory(Intent.CATEGORY_HOME);

		 home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		 startActivity(home);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(LoginActivity.this,
				getResources().getString(R.string.flurry_key));

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(LoginActivity.this);
	}

}
