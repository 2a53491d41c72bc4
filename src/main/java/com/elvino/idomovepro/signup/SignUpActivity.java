/*
 * Signs a new user up by one of three routes: a filled-in form, a Facebook login or a Google+
 * connection, each ending in SignUpModel.requestSignUpModel with this activity as the
 * RestCallback. Facebook and Google+ only supply a name, an email and a provider id. These go into
 * the shared firstName, lastName, email and facebookUserId fields before the request. Server
 * replies arrive in onFailure, where a result code of "1" stores the user id and access token in
 * SharedPreferences, and either the p field or the local database picks the next setup screen.
 * onUpdate and the reply callbacks show and dismiss one shared non-cancelable progress dialog,
 * while onCreate also logs the signing key hash and starts GCM registration when no id is stored.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.PlusClient;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.signup.model.SignUpModel;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.FacebookSessionCallback;
import unnamed.FacebookUserCallback;
import unnamed.GcmConnectRunnable;
import unnamed.SignUpGcmRegisterTask;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.SignUpValidator;
import unnamed.TagLogger;

/**
 * Acts as click listener, REST callback and Google+ connection listener at once, so all of those
 * events land on this one instance and share its fields and progress dialog.
 */
public class SignUpActivity extends Activity implements View.OnClickListener,
		RestCallback, ConnectionCallbacks, OnConnectionFailedListener {

	private Context context;
	private EditText editUserName, editFirstName, editLastName, editPassword,
			editConfirmPassword, editMail;
	private Button btnSignUp;
	LoginButton btnFaceBook;
	private Button btnGooglePlus;
	private String firstName, lastName, email, facebookUserId;
	private ProgressDialog progressDialog;
	private PlusClient plusClient;
	Intent nextIntent;
	SharedPreferences userPrefs;

	private SignUpModel signUpModel;
	private GetPersonalInformationModel gpim;

	private String appTitle;

	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int REQUEST_CODE_PLAY_SERVICES = 9000;

	private UiLifecycleHelper uiLifecycleHelper;

	private final static String LOG_TAG = "SignUpActivity";

	private final static String SESSION_LOG_TAG = "SignUpActivity";
	/**
	 * Facebook session changes reach onSessionStateChanged through this callback, which onCreate
	 * hands to the UiLifecycleHelper.
	 */
	private Session.StatusCallback sessionStatusCallback = new FacebookSessionCallback(
			this);

	private GoogleCloudMessaging gcmClient;
	private String gcmRegistrationId;

	private DatabaseHelper mDatabaseHelper;

	/**
	 * Static accessors let other classes read or set this activity's private GCM, Google+, context
	 * and title state when given the instance; each setter returns the value it stored.
	 */
	public static GoogleCloudMessaging setGcmClient(SignUpActivity activity,
			GoogleCloudMessaging gcmClient) {
		activity.gcmClient = gcmClient;
		return gcmClient;
	}

	public static PlusClient getPlusClient(SignUpActivity activity) {
		return activity.plusClient;
	}

	public static String setGcmRegistrationId(SignUpActivity activity,
			String gcmRegistrationId) {
		activity.gcmRegistrationId = gcmRegistrationId;
		return gcmRegistrationId;
	}

	public static GoogleCloudMessaging getGcmClient(SignUpActivity activity) {
		return activity.gcmClient;
	}

	public static Context getContext(SignUpActivity activity) {
		return activity.context;
	}

	public static String getAppTitle(SignUpActivity activity) {
		return activity.appTitle;
	}

	public static String getGcmRegistrationId(SignUpActivity activity) {
		return activity.gcmRegistrationId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(
				R.string.heading_sign_up_Activity_title));
		setContentView(R.layout.activity_sign_up);

		this.appTitle = getResources().getString(R.string.app_title);

		this.context = this;
		// The helper is created and given onCreate here because onPause, onResume,
		// onSaveInstanceState, onDestroy and onActivityResult all forward to it, and it needs the
		// same lifecycle as the activity.
		uiLifecycleHelper = new UiLifecycleHelper(SignUpActivity.this,
				sessionStatusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);
		// initViews must run first, because the listener setup and the button styling below
		// dereference the views it looks up.
		initViews();
		onClickListners();
		styleFacebookButton(); // Change the appearance of the built in fb button

		checkKeyHashes();
		registerGcmIfNeeded(); // Register to GCM if needed
		startAnalytics();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For google+
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// Request code 10 is the one onConnectionFailed uses to start a resolution, so a
			// successful resolution reconnects and onConnected then submits the profile.
			plusClient.connect();
		}
		// Facebook login
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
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
		// Disconnect only if initViews got as far as building the client.
		if (plusClient != null) {
			plusClient.disconnect();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	private void initViews() {
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getResources().getString(
				R.string.progress_dialog_message));
		this.progressDialog.setCancelable(false);

		this.btnFaceBook = (LoginButton) findViewById(R.id.loginButton);
		// The email permission is what lets onFacebookUserFetched read the "email" property of the
		// Graph user.
		this.btnFaceBook.setReadPermissions(Arrays.asList("email"));
		this.btnGooglePlus = (Button) findViewById(R.id.btn_google_plus);
		this.btnSignUp = (Button) findViewById(R.id.btn_sign_up);

		this.editUserName = (EditText) findViewById(R.id.edit_text_username);
		this.editFirstName = (EditText) findViewById(R.id.edit_text_first_name);
		this.editLastName = (EditText) findViewById(R.id.edit_text_last_name);
		this.editPassword = (EditText) findViewById(R.id.edit_text_password);
		this.editConfirmPassword = (EditText) findViewById(R.id.edit_text_confirm_password);
		this.editMail = (EditText) findViewById(R.id.edit_text_mail);

		// The client is only built here, with this activity as both connection and failure
		// listener; connecting happens later, from the Google+ button path or after a resolution.
		this.plusClient = new PlusClient.Builder(this, this, this)
				.setActions("http://schemas.google.com/AddActivity",
						"http://schemas.google.com/BuyActivity").build();
	}

	private void onClickListners() {
		this.btnSignUp.setOnClickListener(this);
		this.btnGooglePlus.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Internet connection check
		if (AppUtils.isNetworkAvailable(SignUpActivity.this)) {

			switch (view.getId()) {
			case R.id.btn_sign_up:
				validateAndSignUp();
				break;
			case R.id.btn_google_plus:
				toggleGooglePlusConnection();
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(
					SignUpActivity.this,
					getResources()
							.getString(R.string.message_check_internet_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs every check without stopping early, so each bad field shows its own error at the same
	 * time; only when all pass is the form sent, with null for both social ids.
	 */
	private void validateAndSignUp() {
		// Validate form
		boolean isValid = true;

		// Check every EditText validation
		if (editFirstName.getText().toString().trim().isEmpty()) {
			editFirstName.setText("");
			editFirstName.setError(getString(R.string.message_first_name_empty));
			isValid = false;
		}

		if (editLastName.getText().toString().trim().isEmpty()) {
			editLastName.setText("");
			editLastName.setError(getString(R.string.message_last_name_empty));
			isValid = false;
		
		}

		if (editPassword.getText().toString().trim().isEmpty()) {
			editPassword.setText("");
			editPassword.setError(getString(R.string.message_password_less_character));
			isValid = false;
		}

		// This runs even after the empty check and counts untrimmed characters, so "abc" fails, a
		// cleared blank entry fails again, and four characters is the minimum.
		if (editPassword.getText().toString().length() < 4) {
			editPassword
					.setError(getString(R.string.message_password_less_character));
			isValid = false;
		}

		// Compared untrimmed and case-sensitively, so "pass" and "pass " count as a mismatch.
		if (!editPassword.getText().toString()
				.equals(editConfirmPassword.getText().toString())) {
			editConfirmPassword.setError(getString(R.string.new_password_mismatch));
			isValid = false;
		}

		if (editMail.getText().toString().trim().isEmpty()) {
			editMail.setText("");
			editMail.setError(getString(R.string.message_email_invalid));
			isValid = false;
		}

		if (!AppUtils.isValidEmail(editMail.getText().toString())) {
			editMail.setError(getString(R.string.message_email_invalid));
			isValid = false;
			
		}

		// If form validated, make a call to SignUp API
		if (isValid) {
			
			// Arguments are first name, last name, password and email, then null Facebook and
			// Google ids; the reply comes back through onUpdate, onSuccess or onFailure.
			SignUpModel.requestSignUpModel(SignUpActivity.this, this,
					editFirstName.getText().toString(), editLastName.getText()
							.toString(), editPassword.getText().toString(),
					editMail.getText().toString(), null, null);			

		}

	}

	@Override
	public void onSuccess(Bundle savedState) {

		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		 Toast.makeText(SignUpActivity.this,
		 getResources().getString(R.string.message_api_success),
		 Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Bundle savedState) {
		SharedPreferences getSettingsPrefs = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Read before the sign-up branch below writes it, so this is the id stored by an earlier
		// sign-up reply, or null if there was none.
		String userId = getSettingsPrefs.getString("userId", null);
		Serializable obj = savedState.getSerializable("object");
		if (obj instanceof GetPersonalInformationModel) {
			gpim = (GetPersonalInformationModel) obj;
			if (gpim.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(SignUpActivity.this, getResources()
						.getString(R.string.dialog_title), gpim.getM(), true);
			}
			// For a fetched profile, save it locally, then open the first setup step still missing
			// for this user: personal info, then subscription, then tracker device, otherwise the
			// landing screen, which also marks the app as launched.
			if (gpim.getR().equalsIgnoreCase("1")) {
				mDatabaseHelper.saveUserProfile(userId, gpim);
			    if (!mDatabaseHelper.hasCompleteUserInfo(userId)) {
					startActivity(new Intent(SignUpActivity.this,
							PersonalInformationActivity.class).putExtra(
							"isFromEditProfile", false));
					finish();
				} else if (!mDatabaseHelper.hasSubscriptionRecord(userId)) {
					startActivity(new Intent(SignUpActivity.this,
							SubscriptionPlanActivity.class));
					finish();
				} else if (!mDatabaseHelper.hasDeviceIdRecord(userId)) {
					startActivity(new Intent(SignUpActivity.this,
							ActivitytTrackerActivity.class));
					finish();
				} else {
					startActivity(new Intent(SignUpActivity.this,
							LandingActivity.class));
					SettingsStore.setHasLaunched(true);
					finish();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				finish();
			} else if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (obj instanceof SignUpModel) {
			signUpModel = (SignUpModel) obj;
			if (signUpModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(SignUpActivity.this, getResources()
						.getString(R.string.dialog_title),
						signUpModel.getM(), true);
			}
			if (signUpModel.getR().equalsIgnoreCase("1")) {

				// The id and token go to their own preference files, "userId" and "accessToken",
				// each under a key of the same name; apply writes to disk in the background, but
				// reads in this process see the new value at once.
				SharedPreferences mysprefs = this.getSharedPreferences(
						"userId", Context.MODE_PRIVATE);
				SharedPreferences.Editor edits = mysprefs.edit();
				edits.putString("userId", signUpModel.getuId());
				edits.apply();
				userPrefs = getSharedPreferences("userId", MODE_PRIVATE);
				TagLogger.debug("USERID",
						userPrefs.getString("userId", null));

				SharedPreferences accesstokenmysprefs = this
						.getSharedPreferences("accessToken",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor accessTokenedits = accesstokenmysprefs
						.edit();
				accessTokenedits.putString("accessToken",
						signUpModel.getAccess_token());
				accessTokenedits.apply();

				// p names the next step: 1 is personal info, 2 the subscription plan, 3 the
				// activity tracker, and 4 the landing screen unless the local database lacks this
				// user's info. With no p, the user goes to personal info; a non-numeric p makes
				// parseInt throw NumberFormatException.
				if (signUpModel.getP() != null) {
					switch (Integer.parseInt(signUpModel.getP())) {
					case 1:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						nextIntent = new Intent(SignUpActivity.this,
								PersonalInformationActivity.class);
						nextIntent.putExtra("isFromEditProfile", false);
						finish();
						break;
					case 2:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						nextIntent = new Intent(SignUpActivity.this,
								SubscriptionPlanActivity.class);
						finish();
						break;
					case 3:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						nextIntent = new Intent(SignUpActivity.this,
								ActivitytTrackerActivity.class);
						finish();
						break;
					case 4:

						// The profile request passes this activity as its callback, and the
						// GetPersonalInformationModel branch above handles a profile reply.
						if (!mDatabaseHelper.hasUserInfo(signUpModel.getUid())) {
							GetPersonalInformationModel.getPersonalInformation(
									SignUpActivity.this, SignUpActivity.this);
						} else {
							finish();
							nextIntent = new Intent(SignUpActivity.this,
									LandingActivity.class);
						}
						break;

					default:
						break;
					}
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					nextIntent = new Intent(SignUpActivity.this,
							PersonalInformationActivity.class);
					nextIntent.putExtra("isFromEditProfile", false);
					finish();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// finish() above only schedules the close, so starting the next screen afterwards
				// still launches it.
				if (nextIntent != null) {
					startActivity(nextIntent);

				}
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Any r other than "1", including "2" after its dialog, also shows m as a toast.
				Toast.makeText(SignUpActivity.this,
						signUpModel.getM().toString(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	private void saveUserRecord(String modelNo, String simNo, String dvcType,
			String userId, String deviceId) {
		mDatabaseHelper.insertUserInfo(modelNo, simNo, dvcType, userId, deviceId);
	}

	/* Toggles the Google+ connection state */
	private void toggleGooglePlusConnection() {
		// Invoke the background thread if PlusClient not connected
		if (!plusClient.isConnected() && !isFinishing()) {
			// The showing dialog is also the marker onConnectionFailed checks before it starts a
			// resolution.
			progressDialog.show();
			new Thread(new GcmConnectRunnable(this)).start();

		} else if (plusClient.isConnected()) {
			// When already connected, the button signs out: the default account is cleared so the
			// next connect does not reuse it.
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
		}

	}

	@Override
	public void onUpdate(Bundle savedState) {
		// Shown when a request starts; skipped once the activity is finishing.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only acts while a connect started from the button is pending, which the showing dialog
		// marks, and otherwise ignores the failure. Resolution uses request code 10, matched in
		// onActivityResult; if its intent cannot be sent, the client reconnects straight away.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
			try {
				connectionResult.startResolutionForResult(this, 10);
			} catch (IntentSender.SendIntentException e) {
				plusClient.disconnect();
				plusClient.connect();
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// The email comes from the account name and the names from the current person; the request
		// then sends a null password and Facebook id, with the person id as the last argument.
		this.email = plusClient.getAccountName();
		plusClient.getCurrentPerson().toString();
		this.firstName = plusClient.getCurrentPerson().getName()
				.getGivenName();
		this.lastName = plusClient.getCurrentPerson().getName()
				.getFamilyName();
		if (progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		TagLogger.debug("SignUpActivityGooglePlusProfile",
				email + "," + firstName + "," + lastName + ","
						+ plusClient.getCurrentPerson().getId());

		SignUpModel.requestSignUpModel(SignUpActivity.this, this, firstName,
				lastName, null, email, null, plusClient.getCurrentPerson()
						.getId());
	}

	@Override
	public void onDisconnected() {

		if (progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

	}

	public void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		// Only an opened state sends the asynchronous /me request with FacebookUserCallback; a
		// closed state does nothing.
		if (state.isOpened()) {
			TagLogger.debug(LOG_TAG, session.getApplicationId());
			if (session.isOpened()) {
				// make request to the /me API
				Request.newMeRequest(session,
						new FacebookUserCallback(this, session))
						.executeAsync();
			}
		} else if (state.isClosed()) {
		}
	}

	public void onFacebookUserFetched(final GraphUser user, Session session) {
		// Only non-null Graph values overwrite the fields, which the Google+ path also writes, so
		// a missing value keeps whatever was stored before.
		if (AppUtils.isNotNull(user.getFirstName())) {
			this.firstName = user.getFirstName();
		}
		if (AppUtils.isNotNull(user.getLastName())) {
			this.lastName = user.getLastName();

		}
		if (AppUtils.isNotNull(user.getId())) {

			this.facebookUserId = user.getId();
		}
		if (AppUtils.isNotNull((String) user.getProperty("email"))) {
			this.email = (String) user.getProperty("email");
		}
		// The session is closed and its token cleared as soon as the profile is read, so the
		// Facebook login only serves to collect sign-up data.
		session.closeAndClearTokenInformation();

		TagLogger.debug("SignUpActivityGooglePlusProfile",
				email + "," + firstName + "," + lastName + ","
						+ facebookUserId);

		SignUpModel.requestSignUpModel(SignUpActivity.this, this, firstName,
				lastName, null, email, facebookUserId, null);

	}

	private void styleFacebookButton() {
		this.btnFaceBook.setBackgroundResource(R.drawable.facebook_btn);
		// setPadding takes pixels, while setTextSize(16) below is in scaled pixels.
		btnFaceBook.setPadding(16, 0, 8, 0);
		this.btnFaceBook.setTextColor(getResources().getColor(
				R.color.button_white));
		this.btnFaceBook.setTextSize(16);
		// The font is read from the assets each time this runs; a missing asset makes
		// createFromAsset throw a RuntimeException.
		Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(),
				"fonts/Raleway-Regular.ttf");
		this.btnFaceBook.setTypeface(font);
		Drawable img = getResources().getDrawable(R.drawable.facebook);
		btnFaceBook.setCompoundDrawablesWithIntrinsicBounds(img, null, null,
				null);
	}

	public void checkKeyHashes() {
		// Log the app's key hash and store it
		try {
			// Takes a SHA-1 digest of each signing certificate of the package and Base64-encodes
			// it, and with DEFAULT flags the string ends in a newline. With several signatures,
			// the last one is what stays stored through setDeviceName.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.elvino.idomovepro", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(),
						Base64.DEFAULT);
				TagLogger.debug("KeyHash:", keyHash);
				SettingsStore
						.getInstance()
						.setDeviceName(keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

	/**
	 * Registers the application with GCM asynchronously if no registration ID
	 * is stored yet.
	 */
	void registerGcmIfNeeded() {

		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			// A stored id in the preference file "gcmRegId" means registration already happened;
			// only when it is absent does SignUpGcmRegisterTask start, with this activity and a
			// null second argument.
			SharedPreferences gcmPreferences = getSharedPreferences("gcmRegId",
					Context.MODE_PRIVATE);
			String gcmRegId = gcmPreferences.getString("gcmRegId", null);
			if (gcmRegId == null) {
				new SignUpGcmRegisterTask(this, null).execute();
			}
		} else {
			TagLogger.info("GCM",
					"No valid Google Play Services APK found.");
		}
	}

	/** Check the device to make sure it has the Google Play Services APK. */
	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable error shows Google's error dialog with
		// request code 9000 and keeps the activity open, while an unsupported device also finishes
		// the activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						REQUEST_CODE_PLAY_SERVICES).show();
			} else {
				TagLogger.info("GCM",
						"This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private void startOptionalSdk() {
		// Called from every onResume, so this registration repeats each time the activity comes
		// back to the foreground.
		Analytics.register(this, "APP_ID_PLACEHOLDER",
				new SignUpValidator(this));
	}

	private void startAnalytics() {
		CrashReporter.register(this, "APP_ID_PLACEHOLDER");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startOptionalSdk();
		uiLifecycleHelper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, which keeps the start and end calls
		// paired for each visible period.
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
}
