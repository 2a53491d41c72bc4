/*
 * Runs the sign-in screen: it checks the email and password fields and sends a sign-in request, or
 * reads a profile from a Facebook session or a connected PlusClient and sends a sign-up request
 * with it. Server replies come back through the RestCallback methods. onFailure stores the
 * returned user id and access token in shared preferences. It then uses the reply's step value p
 * to pick the next screen, fetch personal information or show a logout dialog. onUpdate shows the
 * progress dialog while a request runs, and most reply paths dismiss it. On creation the screen
 * also registers for GCM when no id is stored, and it keeps the Facebook session in step with the
 * activity lifecycle through UiLifecycleHelper.
 */
package com.elvino.idomovepro.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.PlusClient;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.signin.model.SignInModel;
import com.elvino.idomovepro.signup.ActivitytTrackerActivity;
import com.elvino.idomovepro.signup.PersonalInformationActivity;
import com.elvino.idomovepro.signup.SignUpActivity;
import com.elvino.idomovepro.signup.SubscriptionPlanActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.SignInGcmRegisterTask;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.SignInCheck;
import unnamed.SignInConnectRunnable;
import unnamed.SignInSessionCallback;
import unnamed.SignInUserCallback;
import unnamed.TagLogger;

/**
 * Sign-in screen for email/password, Facebook and Google+ accounts. Every server reply comes back
 * through onSuccess or onFailure, and onFailure chooses its handling by the runtime type of the
 * returned object.
 */
public class SignInActivity extends Activity implements OnClickListener,
		RestCallback, ConnectionCallbacks, OnConnectionFailedListener {

	private static final String TAG = "SignInActivity";
	private static final String LOG_TAG = "SignInActivity";
	private static final String APP_VERSION_KEY = "appVersion";
	/**
	 * Passed to the Play Services error dialog as its request code.
	 */
	private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
	/**
	 * Set to this in onCreate and read from outside through getContext.
	 */
	private Context context;
	private String appName;
	private String regId;
	DatabaseHelper databaseHelper;
	/**
	 * Built in initViews with this activity as both connection callback and failure listener, so
	 * onConnected, onDisconnected and onConnectionFailed here receive its events; disconnected in
	 * onDestroy.
	 */
	private PlusClient plusClient;
	/**
	 * Non-cancelable, so once shown it stays until a code path dismisses it.
	 */
	private ProgressDialog progressDialog;
	LoginButton loginButton;
	Button googleSignInButton, signInButton;
	EditText emailField, passwordField;
	private Button signUpButton;
	/**
	 * Filled by the step switch in onFailure and started after it. Being a field, a value set by
	 * one reply stays set for later replies.
	 */
	Intent pendingIntent;
	/**
	 * Filled by handleFacebookUser or onConnected; Facebook values overwrite only when non-null,
	 * so a value from an earlier sign-in can remain.
	 */
	private String firstName, lastName, email, userId;
	private GoogleCloudMessaging gcm;
	/**
	 * Set to true only by the positive button of the logout dialog. It decides how a
	 * CommonResponseModel reply with r "1" is handled in onFailure.
	 */
	boolean unregistering = false;

	// to get FB details
	private UiLifecycleHelper uiLifecycleHelper;
	/**
	 * Created by the field initializer so it exists when onCreate hands it to UiLifecycleHelper.
	 */
	private Session.StatusCallback statusCallback = new SignInSessionCallback(
			this);

	/**
	 * Each of these model fields holds the most recent reply of its type from onFailure.
	 */
	private SignInModel signInModel;
	private SignUpModel signUpModel;
	private ActivityStatusModel activityStatusModel;
	private TextView forgotPasswordView;
	private GetPersonalInformationModel personalInformationModel;

	private CommonResponseModel commonResponseModel;

	public static final String MESSAGE_KEY = "message";

	public static final String REGISTRATION_ID_KEY = "registration_id";

	/**
	 * These static accessors and setters let helper classes reach the private fields; each setter
	 * returns the value it stored.
	 */
	public static PlusClient getPlusClient(SignInActivity activity) {
		return activity.plusClient;
	}

	public static GoogleCloudMessaging getGcm(SignInActivity activity) {
		return activity.gcm;
	}

	public static GoogleCloudMessaging setGcm(SignInActivity activity,
			GoogleCloudMessaging gcm) {
		activity.gcm = gcm;
		return gcm;
	}

	public static Context getContext(SignInActivity activity) {
		return activity.context;
	}

	public static String getAppName(SignInActivity activity) {
		return activity.appName;
	}

	public static String getRegId(SignInActivity activity) {
		return activity.regId;
	}

	public static String setRegId(SignInActivity activity, String regId) {
		activity.regId = regId;
		return regId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		databaseHelper = DatabaseHelper.getInstance(this);
		appName = getResources().getString(R.string.app_name);

		// The layout must be set before initViews, because findViewById needs it; setupLoginButton
		// in turn needs the loginButton that initViews finds.
		setContentView(R.layout.activity_signin);

		setTitle(getResources().getString(R.string.title_sign_in));

		initViews();
		setupLoginButton();
		onClickListners();
		// registerGcm can call finish() when Play Services is unavailable and cannot be recovered,
		// which ends this screen during creation.
		registerGcm();
		initCrashReporting();

		// The helper is created last and gets the saved state, so the Facebook session can be
		// restored across recreation.
		uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics registration runs on every resume, not just once.
		startAnalytics();
		uiLifecycleHelper.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
		plusClient.disconnect();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	/**
	 * initialze all views declared in XML file
	 */
	private void initViews() {

		loginButton = (LoginButton) findViewById(R.id.fb_sign_in_btn);
		// Requesting the email permission lets the GraphUser carry the "email" property that
		// handleFacebookUser reads.
		loginButton.setReadPermissions(Arrays.asList("email"));

		googleSignInButton = (Button) findViewById(R.id.gplus_sign_in_button);
		signInButton = (Button) findViewById(R.id.signin_signin_btn);
		signUpButton = (Button) findViewById(R.id.signin_signup_btn);

		emailField = (EditText) findViewById(R.id.signin_email_et);
		passwordField = (EditText) findViewById(R.id.signin_password_et);
		forgotPasswordView = (TextView) findViewById(R.id.signin_forgot_password_tv);

		plusClient = new PlusClient.Builder(this, this, this).setActions(
				"http://schemas.google.com/AddActivity",
				"http://schemas.google.com/BuyActivity")
				.build();

		// The dialog is only configured here; onUpdate and the click handlers show it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(
				R.string.progress_signing));
	}

	/**
	 * set onclick Listeners to buttons
	 */
	private void onClickListners() {
		// The Facebook LoginButton gets no listener here; only these four views route to onClick.
		googleSignInButton.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		signUpButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Without a network all four actions are skipped and only a toast is shown.
		if (AppUtils.isNetworkAvailable(this)) {

			switch (view.getId()) {
			case R.id.signin_signin_btn:
				attemptSignIn();

				break;
			case R.id.gplus_sign_in_button:
				// The state is read before toggling so the dialog appears only when the click
				// starts a connection, not when it signs the user out.
				boolean wasConnected = plusClient.isConnected();
				toggleGooglePlusSignIn();
				if (!wasConnected && progressDialog != null && !isFinishing()) {
					progressDialog.show();
				}
				break;
			case R.id.signin_forgot_password_tv:
				startActivity(new Intent(this, ForgetPasswordActivity.class));

				break;

			case R.id.signin_signup_btn:

				startActivity(new Intent(this, SignUpActivity.class));

				break;

			default:
				break;
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * checks for the provided user credentials
	 */
	private void attemptSignIn() {
		// All three checks always run, so every bad field shows its error at once. An empty email
		// fails both email checks with the same message. The request is sent only when all checks
		// pass, and its reply arrives in onFailure as a SignInModel.
		boolean checkCredential = true;

		if (emailField.getText().toString().isEmpty()) {
			emailField.setError(getString(R.string.error_invalid_email));
			checkCredential = false;
		}
		if (!AppUtils.isValidEmail(emailField.getText().toString())) {
			emailField.setError(getString(R.string.error_invalid_email));
			checkCredential = false;
		}
		if (passwordField.getText().toString().isEmpty()) {
			passwordField.setError(getString(R.string.error_invalid_password));
			checkCredential = false;
		}

		if (checkCredential) {

			// The activity is both context and callback, so the reply reaches onSuccess or
			// onFailure here.
			SignInModel.requestSignInModel(this, this, emailField.getText()
					.toString(), passwordField.getText().toString());

		}

	}

	/**
	 * Function to set proper styling to Facebook Sign In Button
	 */
	private void setupLoginButton() {
		loginButton.setBackgroundResource(R.drawable.facebook_btn)   ;
	
		loginButton.setPadding(16, 0, 8, 0);
		loginButton.setTextColor(getResources().getColor(R.color.white));
		loginButton.setTextSize(17f);
		// The font is loaded from the assets folder on each call.
		Typeface typeface = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fonts/Raleway-Regular.ttf");
		loginButton.setTypeface(typeface);
		loginButton.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.facebook), null, null,
				null);
    }

	/**
	 * Key Hash for a particular app
	 */
	public void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.elvino.idomove", PackageManager.GET_SIGNATURES);
			// The loop computes a SHA digest of each signing certificate, Base64-encodes it, logs
			// it and stores it as the device name; with several signatures the last one written
			// stays.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] keyHash = md.digest();
				TagLogger.debug("KeyHash:",
						Base64.encodeToString(keyHash, Base64.DEFAULT));

				SettingsStore.getInstance().setDeviceName(
						Base64.encodeToString(keyHash, Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			TagLogger.debug("Namenotfoundexception",
					"Name not found----------------->");
		} catch (NoSuchAlgorithmException e) {
			TagLogger.debug("NoSuchAlgorithmException",
					"NoSuchAlgorithmExceptiond----------------->");
		}

	}

	// Facebook Sign In and Sign Up //
	public void handleFacebookUser(GraphUser user, Session session) {

		// Each value is copied only when non-null, so a missing field keeps whatever the previous
		// sign-in left.
		if (AppUtils.isNotNull(user.getFirstName())) {
			firstName = user.getFirstName();
		}
		if (AppUtils.isNotNull(user.getLastName())) {
			lastName = user.getLastName();
		}
		if (AppUtils.isNotNull(user.getId())) {
			userId = user.getId();
		}
		if (AppUtils.isNotNull((String) user.getProperty("email"))) {
			email = (String) user.getProperty("email");
		}

		// The token is cleared once the profile is read, so the next Facebook sign-in opens a new
		// session.
		session.closeAndClearTokenInformation();
		TagLogger.debug("SignInActivityFacebookProfile", email + ","
				+ firstName + "," + lastName + "," + userId);

		if (progressDialog != null && progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.dismiss();
		}

		// The Facebook id goes in the slot before the last and the Google id is null; onConnected
		// fills the opposite slot.
		SignUpModel.requestSignUpModel(this, this, firstName, lastName, null,
				email, userId, null);

	}

	public void onFacebookSessionStateChanged(Session session,
			SessionState state, Exception exception) {
		// The dialog is shown once the session opens, and the profile request then runs
		// asynchronously; a closed state does nothing.
		if (state.isOpened()) {
			if (progressDialog != null) {
				progressDialog.show();
			}

			TagLogger.debug(LOG_TAG, session.getApplicationId());
			if (session.isOpened()) {
				Request.newMeRequest(session,
						new SignInUserCallback(this, session)).executeAsync();
			}

		} else if (state.isClosed()) {

		}

	}

	// Google Plus Sign In and Sign Up
	// checking for availability's of play services
	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Any result other than SUCCESS returns false: a recoverable error shows the Play Services
		// dialog, and an unsupported device finishes the activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_REQUEST_CODE).show();
			} else {
				TagLogger.info("GCM", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	// toggling Google Plus sign in
	/**
	 * check if client is already connected disconnect client is disconnected
	 * (any previous state) connect with client for sign in
	 */
	private void toggleGooglePlusSignIn() {
		// Connecting is started on a new thread through SignInConnectRunnable, while disconnecting
		// runs here and first clears the default account so it is not picked automatically next
		// time.
		if (!plusClient.isConnected()) {
			new Thread(new SignInConnectRunnable(this)).start();
		} else if (plusClient.isConnected()) {
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
		}
	}

	/**
	 * check for Connection failed
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Resolution is tried only while the dialog is showing, which means during a sign-in
		// started from the button; request code 10 is matched in onActivityResult. If the
		// resolution intent cannot be sent, the client reconnects.
		if (progressDialog.isShowing()) {
			try {
				result.startResolutionForResult(this, 10);
			} catch (IntentSender.SendIntentException e) {
				plusClient.disconnect();
				plusClient.connect();
			}
		}

	}

	/**
	 * check if connected with server on successfully connected get the user
	 * detailed information like name, family name, email and id
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// The account name serves as the email address, and the given and family names come from
		// the current person.
		email = plusClient.getAccountName();
		plusClient.getCurrentPerson().toString();
		firstName = plusClient.getCurrentPerson().getName().getGivenName();
		lastName = plusClient.getCurrentPerson().getName().getFamilyName();

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		TagLogger.debug("SignInActivityGooglePlusProfile", email + ","
				+ firstName + "," + lastName + ","
				+ plusClient.getCurrentPerson().getId());

		// The Google person id fills the last slot and the Facebook id is null.
		SignUpModel.requestSignUpModel(this, this, firstName, lastName, null,
				email, null, plusClient.getCurrentPerson().getId());

	}

	/**
	 * on disconnected from server
	 */
	@Override
	public void onDisconnected() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * request failed (no reply)
	 */
	@Override
	public void onSuccess(Bundle bundle) {

		// This fires when no reply came back, so it always shows the same fixed connection error.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		TagLogger.debug(TAG, "SignInActivityonRequestError");
		Toast.makeText(this, "Error connecting to server.", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * parsed server reply under "object"
	 */
	@Override
	public void onFailure(Bundle bundle) {
		// The stored user id is read before dispatch; only the GetPersonalInformationModel branch
		// uses it.
		SharedPreferences prefs = getSharedPreferences("userId", 0);
		String uid = prefs.getString("userId", null);

		// Each reply type has its own if; an object of none of these types leaves the screen
		// unchanged.
		Object objFromServer = bundle.getSerializable("object");

		if (objFromServer instanceof CommonResponseModel) {
			commonResponseModel = (CommonResponseModel) objFromServer;

			// An r of "2" shows the dialog and then, not being "1", also reaches the else branch
			// below, so the user sees both the dialog and a toast of m.
			if (commonResponseModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(R.string.dialog_title),
						commonResponseModel.getM(), true);
			}

			if (commonResponseModel.getR().equalsIgnoreCase("1")) {

				// A reply to the unregister request from the logout dialog opens the tracker
				// screen; any other r "1" reply ends the session locally.
				if (unregistering) {
					if (progressDialog.isShowing()) {

						progressDialog.dismiss();
					}
					startActivity(new Intent(this,
							ActivitytTrackerActivity.class));
					finish();
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					prefs.edit().remove("userId");
					// clear() empties the whole userId preferences file, so sleep_duration and
					// NotificationsAlarms are dropped along with the id.
					prefs.edit().clear().apply();
				}

			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, commonResponseModel.getM()
						.toString(), Toast.LENGTH_SHORT).show();

			}

		}
		if (objFromServer instanceof GetPersonalInformationModel) {
			personalInformationModel = (GetPersonalInformationModel) objFromServer;
			// On r "1" the local profile is replaced, then the first missing record picks the
			// screen; for example, complete info and a subscription but no device record opens
			// ActivitytTrackerActivity.
			if (personalInformationModel.getR().equalsIgnoreCase("1")) {
				databaseHelper.deleteUserInfo(uid);
				databaseHelper.saveUserProfile(uid, personalInformationModel);

				if (!databaseHelper.hasCompleteUserInfo(uid)) {
					startActivity(new Intent(this,
							PersonalInformationActivity.class).putExtra(
							"isFromEditProfile", false));
					finish();
				} else if (!databaseHelper.hasSubscriptionRecord(uid)) {
					startActivity(new Intent(this,
							SubscriptionPlanActivity.class));
					finish();
				} else if (!databaseHelper.hasDeviceIdRecord(uid)) {
					startActivity(new Intent(this,
							ActivitytTrackerActivity.class));
					finish();
				}

				else {
					// Only a user with every record reaches LandingActivity and marks the app as
					// launched.
					startActivity(new Intent(this, LandingActivity.class));
					SettingsStore.setHasLaunched(true);
					finish();
				}

			}
			// The dialog is dismissed and the activity finished whatever r is, so a failed fetch
			// also closes this screen.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
		}

		if (objFromServer instanceof SignInModel) {

			signInModel = (SignInModel) objFromServer;
			// As with CommonResponseModel, r "2" shows the dialog and then reaches the else
			// branch's toast too.
			if (signInModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(R.string.dialog_title),
						signInModel.getM(), true);
			}

			if (signInModel.getR().equalsIgnoreCase("1")) {
				// RESULT_OK is set before the stored data, for whichever activity started this
				// one.
				setResult(RESULT_OK, null);

				final SharedPreferences userPrefs = getSharedPreferences("userId",
						0);
				// The same editor is reused; each apply commits every edit made on it so far.
				SharedPreferences.Editor editor = userPrefs.edit();
				editor.putString("userId", signInModel.getUid());
				editor.apply();
				editor.putString("sleep_duration", "0").apply();
				editor.putBoolean("NotificationsAlarms", true).apply();

				SharedPreferences prefsAccessToken = getSharedPreferences(
						"accessToken", 0);
				final SharedPreferences.Editor editorAccessToken = prefsAccessToken
						.edit();
				editorAccessToken.putString("accessToken",
						signInModel.getAccess_token());
				editorAccessToken.apply();

				if (signInModel.getP() != null) {

					// p must be a numeric string, or parseInt throws NumberFormatException. For
					// example, p "3" and p "5" both open the tracker screen, while p "4" keeps the
					// dialog up and sends a personal-information fetch whose reply returns here as
					// a GetPersonalInformationModel.
					switch (Integer.parseInt(signInModel.getP())) {

					// 1= Personal Information , 2= Subscription Plan, 3=
					// Device Info

					case 1:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								PersonalInformationActivity.class);
						pendingIntent.putExtra("isFromEditProfile", false);
						// finish() only queues the close; the chosen intent is started further
						// down, after the switch.
						finish();
						break;

					case 2:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								SubscriptionPlanActivity.class);
						finish();
						break;

					case 3:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								ActivitytTrackerActivity.class);
						finish();
						break;

					case 4:
						GetPersonalInformationModel.getPersonalInformation(
								this, this);
						break;

					case 5:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								ActivitytTrackerActivity.class);
						finish();
						break;

					case 6:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showLogoutDialog();
						break;

					default:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;

					}

				} else {

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// A null p sets no new intent, but an intent left by an earlier reply is still
					// started below.
					Toast.makeText(this, "Kindly Sign Up First",
							Toast.LENGTH_SHORT).show();
				}

				// pendingIntent is never reset, so for p 4, 6 or an unknown value the intent from
				// any earlier reply is started again.
				if (pendingIntent != null) {
					startActivity(pendingIntent);
				}

				// The message of m is shown after the next screen has been started.
				Toast.makeText(this, signInModel.getM().toString(),
						Toast.LENGTH_SHORT).show();

				TagLogger.debug("login status---", signInModel.getM()
						.toString());
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, signInModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			}

		}

		if (objFromServer instanceof SignUpModel) {
			signUpModel = (SignUpModel) objFromServer;
			if (signUpModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(R.string.dialog_title),
						signUpModel.getM(), true);
			}

			if (signUpModel.getR().equalsIgnoreCase("1")) {
				// The helper is fetched again before this branch uses the database.
				databaseHelper = DatabaseHelper.getInstance(this);

				final SharedPreferences userPrefs = getSharedPreferences("userId",
						0);
				final SharedPreferences.Editor editor = userPrefs.edit();
				// Sign-up replies expose the id through getuId, while sign-in replies use getUid.
				editor.putString("userId", signUpModel.getuId());
				editor.apply();
				editor.putString("sleep_duration", "0").apply();
				editor.putBoolean("NotificationsAlarms", true).apply();

				SharedPreferences prefsAccessToken = getSharedPreferences(
						"accessToken", 0);
				final SharedPreferences.Editor editorAccessToken = prefsAccessToken
						.edit();
				editorAccessToken.putString("accessToken",
						signUpModel.getAccess_token());
				editorAccessToken.apply();

				if (signUpModel.getP() != null) {

					// Unlike the sign-in switch this one has no default, so a p outside 1 to 6
					// only starts an intent left from an earlier reply.
					switch (Integer.parseInt(signUpModel.getP())) {

					// 1= Personal Information , 2= Subscription Plan, 3=
					// Device Info

					case 1:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								PersonalInformationActivity.class);
						pendingIntent.putExtra("isFromEditProfile", false);
						finish();
						break;

					case 2:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								SubscriptionPlanActivity.class);
						finish();
						break;

					case 3:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								ActivitytTrackerActivity.class);

						finish();
						break;

					case 4:
						GetPersonalInformationModel.getPersonalInformation(
								this, this);
						break;

					case 5:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						pendingIntent = new Intent(this,
								ActivitytTrackerActivity.class);

						finish();
						break;

					case 6:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showLogoutDialog();

						break;

					}

				} else {
					// A sign-up reply without p goes straight to personal information, where a
					// sign-in reply shows a toast instead.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					pendingIntent = new Intent(this,
							PersonalInformationActivity.class);
					pendingIntent.putExtra("isFromEditProfile", false);

					finish();
				}
				// This dismiss runs for every p, including 4, whose fetch is still pending.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (pendingIntent != null) {
					startActivity(pendingIntent);
				}
				TagLogger.debug("login status---", signUpModel.getM()
						.toString());
				Toast.makeText(this, signUpModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, signUpModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The yes button wipes the local database and requests unregistering; the no button requests a
	 * logout, whose r "1" reply clears the stored preferences because unregistering is still
	 * false. Backing out of the dialog sends neither request.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(SignInActivity.this);

		alert.setCancelable(true);
		alert.setTitle(getResources().getString(R.string.title_sign_in));
		alert.setMessage(getResources().getString(R.string.dialog_sign_in));

		alert.setPositiveButton(
				getResources().getString(R.string.dialog_yes_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						databaseHelper.getWritableDatabase();
						// The database file is looked up by name and deleted only if it exists.
						File databaseFile = getDatabasePath("IDoMove");
						if (databaseFile.exists())
							deleteDatabase("IDoMove");
						// This must be set before the request so its reply takes the tracker
						// branch in onFailure.
						unregistering = true;
						CommonResponseModel.requestForUnregisterAllMover(
								SignInActivity.this, SignInActivity.this);
					}
				});
		alert.setNegativeButton(
				getResources().getString(R.string.dialog_no_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						CommonResponseModel.requestLogOut(SignInActivity.this,
								SignInActivity.this);
					}
				});

		alert.show();

	}

	@Override
	public void onUpdate(Bundle bundle) {
		// The dialog is not shown on an activity that is finishing, since its window is going
		// away.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
		}

	}

	// Registering GCM
	void registerGcm() {
		// A registration task runs only when the "gcmRegId" preferences file holds no stored id,
		// so a stored id prevents new registrations.
		if (checkPlayServices()) {
			SharedPreferences prefs = getSharedPreferences("gcmRegId", 0);
			String registrationId = prefs.getString("gcmRegId", null);

			if (registrationId == null) {
				new SignInGcmRegisterTask(SignInActivity.this, null).execute();
			}
		} else {
			TagLogger.info("GCM", "No valid Google Play Services APK found.");
		}
	}

	private void startAnalytics() {
		// SignInCheck is passed as the callback for this registration.
		Analytics.register(this, "YOUR_APP_ID",
				new SignInCheck(this));

	}

	private void initCrashReporting() {
		CrashReporter.register(this, "YOUR_APP_ID");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 10 is the request code from onConnectionFailed; a successful resolution reconnects
		// the client.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			plusClient.connect();
		}
		// A result of 0, which is RESULT_CANCELED, dismisses the dialog for any request code.
		if (resultCode == 0) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// Results are always passed on so the Facebook login result reaches the session.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The Flurry session starts here and ends in onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}
}
