/*
 * Shows the splash screen and routes the user on from it. When a network is up it posts
 * SplashStartupRunnable; onSuccess starts a time-zone update, and onFailure receives the response
 * models and moves the chain along: time zone, then language, then a personal-information fetch
 * when the local database lacks the user. Each result either stops with a dialog (an r of "2") or
 * leads to the next call, SignInActivity or LandingActivity. The user id comes from the "userId"
 * preferences file and is shared with helper runnables and tasks through static accessors. GCM
 * registration runs first for users with no stored id, and analytics sessions follow the activity
 * lifecycle.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.UpdateLanguageModel;
import com.elvino.idomovepro.model.UpdateTimeZoneModel;
import com.elvino.idomovepro.signin.SignInActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.SplashStartupRunnable;
import unnamed.FinishSplashRunnable;
import unnamed.SplashBackKeyHandler;
import unnamed.GcmRegistrationTask;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.TagLogger;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;

public class SplashActivity extends Activity implements RestCallback {

	/**
	 * Backed by the "userId" preferences file; its "userId" key tells whether a user id has been
	 * stored on this device.
	 */
	private SharedPreferences preferences;
	private String userId;

	private GetPersonalInformationModel personalInformation;
	private UpdateTimeZoneModel timeZoneModel;
	private UpdateLanguageModel languageModel;
	private ProgressDialog progressDialog;
	DatabaseHelper databaseHelper;
	private Runnable delayedStart;
	/**
	 * Counts the time-zone updates started from onSuccess, so that at most three are sent.
	 */
	private int errorRetries;

	private String regId;
	private GoogleCloudMessaging gcm;
	public static final String REGISTRATION_ID_KEY = "registration_id";
	public static final String MESSAGE_KEY = "message";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
	private static final String APP_VERSION_KEY = "appVersion";
	private Context context;

	private String appTitle;

	// Accessors used by the helper classes of this activity
	public static SharedPreferences getUserPreferences(SplashActivity activity) {
		return activity.preferences;
	}

	/**
	 * The setters here return the value they store, so a caller can assign it and use it in one
	 * expression.
	 */
	public static GoogleCloudMessaging setGcm(SplashActivity activity,
			GoogleCloudMessaging gcm) {
		activity.gcm = gcm;
		return gcm;
	}

	public static String setUserId(SplashActivity activity, String userId) {
		activity.userId = userId;
		return userId;
	}

	public static String getUserId(SplashActivity activity) {
		return activity.userId;
	}

	public static String setRegId(SplashActivity activity, String regId) {
		activity.regId = regId;
		return regId;
	}

	public static GoogleCloudMessaging getGcm(SplashActivity activity) {
		return activity.gcm;
	}

	public static Context getContext(SplashActivity activity) {
		return activity.context;
	}

	public static String getAppTitle(SplashActivity activity) {
		return activity.appTitle;
	}

	public static String getRegId(SplashActivity activity) {
		return activity.regId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		appTitle = getResources().getString(R.string.appTitle);

		// Kept so helper classes can reach it through getContext.
		context = this;

		// initViews loads the preferences, so it must run before the userId check below reads
		// them.
		initViews();
		onClickListners();

		// GCM registration is started here only when no user id is stored.
		if (preferences.getString("userId", null) == null) {
			registerWithGcm();
		}

		if (isNetworkAvailable()) {
			delayedStart = new SplashStartupRunnable(this);

			// Runs SplashStartupRunnable after 2.5 seconds, which keeps the splash on screen for
			// that long.
			new Handler().postDelayed(delayedStart, 2500);
		} else {
			Toast.makeText(SplashActivity.this,
					getResources().getString(R.string.checkNetwork),
					Toast.LENGTH_SHORT).show();
			// With no network, a toast is shown and FinishSplashRunnable is posted to run after 30
			// seconds; this method starts no server call in that case.
			new Handler().postDelayed(new FinishSplashRunnable(this), 30000);
		}

		initSdk();
	}

	private void initViews() {

		// Mode 0 is MODE_PRIVATE.
		preferences = getSharedPreferences("userId", 0);
		databaseHelper = DatabaseHelper.getInstance(this);

		userId = preferences.getString("userId", null);

		// Create progress dialogue
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(
				R.string.loadingWait));

	}

	private void onClickListners() {

	}

	@Override
	public void onSuccess(Bundle bundle) {

		TagLogger.debug("HomeActivity", "HomeActivityonRequestError");
		Toast.makeText(SplashActivity.this,
				getResources().getString(R.string.serverError),
				Toast.LENGTH_SHORT).show();

		// The id is read again to pick up any value stored since onCreate. The check below
		// increments errorRetries only when an id is present, and it passes for counts 0, 1 and 2.
		userId = preferences.getString("userId", null);

		// Retried a few times only, so a server that keeps failing does not loop forever.
		if (userId != null && errorRetries++ < 3) {
			// Set time zone of device
			Calendar cal = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			// getOffset gives milliseconds at the current instant, daylight saving included;
			// dividing by 1000 sends seconds. For example, UTC+5:30 gives 19800000 ms, which is
			// sent as "19800".
			int utcOffSet = tz.getOffset(cal.getTimeInMillis()) / 1000;

			UpdateTimeZoneModel.updateTimeZone(this, this,
					String.valueOf(utcOffSet));
		}

	}

	@Override
	public void onFailure(Bundle bundle) {

		// The response model arrives under the "object" key. Each instanceof block below handles
		// one stage of the chain.
		Serializable object = bundle.getSerializable("object");

		if (object instanceof UpdateTimeZoneModel) {
			timeZoneModel = (UpdateTimeZoneModel) object;

			// An r of "2" ends the chain with a confirm dialog showing the server message, but
			// only while the activity is not finishing.
			if (timeZoneModel.getR().equalsIgnoreCase("2") && !isFinishing()) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(
								R.string.applicationTitle),
						timeZoneModel.getM(), true);

			} else {
				// Set Language
				String lang = Locale.getDefault().getDisplayLanguage();
				// Any other time-zone result moves on to the language update, which sends the ISO
				// language code of the current configuration's locale.
				UpdateLanguageModel.updateLanguage(this, this, getResources()
						.getConfiguration().locale.getLanguage());
			}

		}

		if (object instanceof UpdateLanguageModel) {
			languageModel = (UpdateLanguageModel) object;

			if (languageModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(R.string.applicationTitle),
						languageModel.getM(), true);
			} else {
				// When the user's info is already stored locally, the device record alone chooses
				// between sign-in and landing; otherwise the profile is fetched first.
				if (databaseHelper.hasUserInfo(userId)) {

					if (!databaseHelper.hasDeviceIdRecord(userId)) {

						TagLogger.debug("no device found-------->",
								"no device present------------>updateLanguageModel");
						startActivity(new Intent(this, SignInActivity.class));
						finish();
						
					} else {
						startActivity(new Intent(this, LandingActivity.class));
						finish();
					}
				} else {
					GetPersonalInformationModel.getPersonalInformation(this,
							this);
				}
			}
		}

		if (object instanceof GetPersonalInformationModel) {

			personalInformation = (GetPersonalInformationModel) object;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Reads languageModel, which is set by the language response that precedes this fetch
			// in the chain; an r of "2" shows that message again instead of routing.
			if (languageModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(
						this,
						getResources().getString(R.string.applicationTitle),
						languageModel.getM(), true);
			} else {

				// Only an r of "1" saves the profile; any other value goes to sign-in.
				if (personalInformation.getR().equalsIgnoreCase("1")) {
					databaseHelper.saveUserProfile(userId, personalInformation);

					// Without a subscription record the user goes to sign-in; with one, the device
					// record and then the registered flag decide.
					if (!databaseHelper.hasSubscriptionRecord(userId)) {
						startActivity(new Intent(SplashActivity.this,
								SignInActivity.class));
						finish();

					} else {

						if (!databaseHelper.hasDeviceIdRecord(userId)) {
							// Without a device record, the registered flag decides between
							// sign-in and landing.
							if (!SettingsStore.getRegistered()) {
								TagLogger.debug("no device found-------->",
										"no device present------------>getPersonalInformationModel");
								startActivity(new Intent(SplashActivity.this,
										SignInActivity.class));
								Toast.makeText(
										SplashActivity.this,
										"no device present------------>getPersonalInformationModel",
										Toast.LENGTH_SHORT).show();
							} else {
								startActivity(new Intent(SplashActivity.this,
										LandingActivity.class));

								finish();
							}
							// Reached from both branches above, so the activity finishes whichever
							// screen was started.
							finish();

						} else {
							startActivity(new Intent(SplashActivity.this,
									LandingActivity.class));
							finish();
						}
					}

				} else {

					TagLogger.debug("no device found-------->",
							"no device present------------>getting value of r");
					startActivity(new Intent(SplashActivity.this,
							SignInActivity.class));
					finish();
				}
			}
			// Runs after every branch above, the dialog case included, and shows the server
			// message as a toast.
			Toast.makeText(this, personalInformation.getM().toString(),
					Toast.LENGTH_SHORT).show();

			TagLogger.debug("SplashActivity",
					"SplashActivity onRequestFinished "
							+ personalInformation.getM().toString());
		}

	}

	@Override
	public void onUpdate(Bundle bundle) {

	}

	void registerWithGcm() {
		// We only need to register once,
		// if it is already executed we should not execute again
		if (checkPlayServices()) {
			// The registration id is kept in its own "gcmRegId" preferences file; the registration
			// task is skipped once an id is stored there.
			SharedPreferences mSharedPrefs = getSharedPreferences(
					"gcmRegId", MODE_PRIVATE);
			String regId = mSharedPrefs.getString(
					"gcmRegId", null);
			if (regId == null) {
				new GcmRegistrationTask(this).execute();
			}
		} else {
			TagLogger.info("GCM", "No valid Google Play Services APK found.");
		}

	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable error shows the Play Services dialog and
		// returns false, while an unsupported device also finishes the activity.
		boolean isApkAvailable = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_REQUEST_CODE).show();
			} else {
				TagLogger.info("GCM", "This device is not supported.");
				finish();
			}
		} else {
			isApkAvailable = true;
		}
		return isApkAvailable;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Only WIFI and MOBILE networks count; any other connected type leaves the result false.
		NetworkInfo networkInfos[] = connectivityManager.getAllNetworkInfo();
		boolean wifiConnected = false, mobileConnected = false;
		for (NetworkInfo ni : networkInfos) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					wifiConnected = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					mobileConnected = true;
				}
			}
		}
		if (!wifiConnected && !mobileConnected) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pairs with onResume, where tracking is registered again on every resume.
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTracking();
	}

	private void initTracking() {
		// Registered on every resume, with a SplashBackKeyHandler bound to this activity.
		Analytics.register(this, "YOUR_APP_ID",
				new SplashBackKeyHandler(this));
	}

	private void initSdk() {
		CrashReporter.register(this, "YOUR_APP_ID");
	}

	/** method to start session for the analytics tracking **/
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions open in onStart and close in onStop, so they span the time the activity
		// is visible.
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flurryKey));

	}

	/** method to stop session for the analytics tracking **/
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
}
