/*
 * Runs the dashboard screen. onCreate finds the views, wires the drawer and the Facebook helper,
 * acts on the push, launch and tracker-change flags, builds the animation view, and posts a start
 * task one second later. onResume restarts a five-second timer task and the plan check, and on
 * every resume after the first it hides and reloads; onPause cancels the timer. All server replies
 * arrive through onFailure, which stores activity data, chains the hourly request, and reacts to
 * plan and target answers. Many static accessors take the activity as an argument, so helper tasks
 * and listeners can read and change its private fields.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.DisplayUserDataResponseModel;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.ActivityStatusModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetTargetModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.SubscriptionModel;
import com.elvino.idomovepro.model.TodaysHourlyDataModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

import java.io.Serializable;
import java.util.Locale;
import java.util.Timer;

import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CocosResumeTask;
import unnamed.DailyChallengeAltLauncher;
import unnamed.DailyChallengeLauncher;
import unnamed.DrawerToggleListener;
import unnamed.FacebookLoginCallback;
import unnamed.FacebookShareCallback;
import unnamed.FileLogger;
import unnamed.GameSurfaceView;
import unnamed.GlobalState;
import unnamed.ItemPositionClickListener;
import unnamed.LandingBackPressGuard;
import unnamed.LandingConcealTask;
import unnamed.LandingDismissTask;
import unnamed.LandingHideTask;
import unnamed.LandingPairTask;
import unnamed.LandingProgressUpdater;
import unnamed.LandingReloadTask;
import unnamed.LandingRestartTask;
import unnamed.LandingStartTask;
import unnamed.LandingTimerTask;
import unnamed.LandingVisibilityUpdater;
import unnamed.PedometerController;
import unnamed.PlusServiceConnection;
import unnamed.PulseServiceConnection;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.ShareDialogCompleteListener;
import unnamed.ShowLayoutRunnable;
import unnamed.SkinListAdapter;
import unnamed.SubscriptionCheckTask;

/**
 * Dashboard: today's totals from the database, progress and level towards the target, the buddy
 * animation, and the connection to the active tracker. The band services reach it through the
 * static instance and loadingDialog.
 */
public class LandingActivity extends Activity implements RestCallback, Cocos2dxHelper.Cocos2dxHelperListener, View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the object being
	 * destroyed, so an older instance's teardown does not clear a newer one.
	 */
	public static LandingActivity instance;
	public static ProgressDialog loadingDialog;
	/** The same dialog as loadingDialog, under the name the Pulse service uses. */
	public static ProgressDialog progressDialog;
	/**
	 * Set true in onResume; nothing in this class sets it back.
	 */
	public static boolean resumed;
	/**
	 * Static, so it keeps its value across dashboard instances; the level text tap sets it to
	 * false.
	 */
	public static boolean isNewSession = true;

	private static String skin;
	private static String anim;
	private static Cocos2dxGLSurfaceView cocosView;
	private static View batteryFrame;
	private static TextView batteryText;

	/**
	 * Null until the first reconnect attempt reads the active device from the database.
	 */
	public String deviceType;
	public String deviceUdid;
	public TextView greetingText, distanceText, caloriesText, stepsText, dateText, headerText, levelText;
	public ProgressBar loadingBar;
	public View heartRatePanel, progressPanel;
	public int pendingCount;
	public String accountName, sessionToken, deviceAddress;
	/**
	 * Cleared together with isNewSession by a tap on the level text.
	 */
	public boolean isFirstLoad = true;
	/**
	 * Keeps repeated plan replies from stacking several expired-plan dialogs; both buttons of that
	 * dialog reset it.
	 */
	public boolean isReminderDialogShowing;
	/**
	 * Only set when the launching intent came from a push.
	 */
	public Serializable pushPayload;

	private SharedPreferences prefs;
	private DatabaseHelper dbHelper;
	private Handler mainHandler;
	private Timer timer;
	private FrameLayout cocosContainer;
	private TextView connectText, heartRateText;
	private View connectPanel, connectButton, progressButton, syncIcon;
	private RelativeLayout adsContainer, adLayout;
	private ImageView adCancel;
	private DrawerLayout drawerLayout;
	private ListView menuList;
	private DrawerToggleListener drawerToggle;
	private CharSequence cachedTitle;
	private UiLifecycleHelper uiHelper;
	private GetTargetModel dailyTarget;
	/**
	 * bluetoothBusy makes onReconnectRequested return at once; it is set on each accepted call and
	 * cleared only through setBluetoothBusy. started records that onResume has already run once.
	 */
	private boolean bluetoothBusy, started;
	/**
	 * Date of the last refreshStats call; a different date resets switchFlags.
	 */
	private String statsDate;
	/**
	 * Read and written only through the getUserDisplayName and setUserDisplayName pair.
	 */
	private String targetPoints;
	private String activeDeviceName;
	/**
	 * Eight flags shared with helper code through getSwitchFlags. refreshStats swaps in a new
	 * all-false array on a new day, so a caller still holding the old array no longer sees
	 * changes.
	 */
	private boolean[] switchFlags = new boolean[8];
	private boolean animationRunning, dailyScreenHit, retryToast;
	/**
	 * Filled in through setPlusService and setPulseService rather than by this class directly.
	 */
	private BLeServiceIdomovePlus plusService;
	private BLeServiceIdomovePulse pulseService;
	/**
	 * A non-null connection means the service was bound: onReconnectRequested does not bind it
	 * again, and onDestroy unbinds it.
	 */
	private PlusServiceConnection plusConnection;
	private PulseServiceConnection pulseConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_drawer);
		instance = this;
		prefs = getSharedPreferences("userId", 0);
		dbHelper = DatabaseHelper.getInstance(this);
		mainHandler = new Handler(Looper.getMainLooper());

		// Both static names refer to one dialog, so either band service can show or dismiss the
		// same instance.
		loadingDialog = progressDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);

		cocosContainer = (FrameLayout) findViewById(R.id.landing_cocos_container);
		levelText = (TextView) findViewById(R.id.level_lbl);
		loadingBar = (ProgressBar) findViewById(R.id.landing_loading_bar);
		headerText = (TextView) findViewById(R.id.landing_header_text);
		connectText = (TextView) findViewById(R.id.landing_connect_text);
		dateText = (TextView) findViewById(R.id.landing_date_text);
		greetingText = (TextView) findViewById(R.id.landing_points_text);
		stepsText = (TextView) findViewById(R.id.landing_steps_text);
		distanceText = (TextView) findViewById(R.id.landing_distance_text);
		caloriesText = (TextView) findViewById(R.id.landing_calories_text);
		heartRatePanel = findViewById(R.id.landing_heart_rate_panel);
		heartRateText = (TextView) findViewById(R.id.landing_heart_rate_text);
		batteryFrame = findViewById(R.id.landing_battery_frame);
		batteryText = (TextView) findViewById(R.id.landing_battery_text);
		connectPanel = findViewById(R.id.landing_connect_panel);
		connectButton = findViewById(R.id.landing_connect_button);
		progressPanel = findViewById(R.id.landing_progress_panel);
		progressButton = findViewById(R.id.landing_progress_button);
		syncIcon = findViewById(R.id.landing_sync_icon);
		adsContainer = (RelativeLayout) findViewById(R.id.landing_ads_container);
		adLayout = (RelativeLayout) findViewById(R.id.landing_ad_layout);
		adCancel = (ImageView) findViewById(R.id.landing_ad_cancel);
		dateText.setText(AppUtils.todayDate());
		connectButton.setOnClickListener(this);
		progressButton.setOnClickListener(this);
		heartRatePanel.setOnClickListener(new HeartRatePanelClickListener(this));
		levelText.setOnClickListener(new LevelTextClickListener(this));
		new FileLogger(this);
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		cachedTitle = getTitle();
		drawerLayout = (DrawerLayout) findViewById(R.id.landing_drawer_layout);
		menuList = (ListView) findViewById(R.id.landing_drawer_list);
		// Uses HomeActivity's rows, so a drawer position here equals a "view" value there.
		menuList.setAdapter(new SkinListAdapter(this, HomeActivity.buildMenu(this)));
		menuList.setOnItemClickListener(new ItemPositionClickListener(this));
		drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		// A push opens the dashboard with its payload; the daily challenge screen clears the pref.
		if (getIntent().getBooleanExtra("isFromPush", false)) {
			// The pref outlives this intent, so the flag still holds when the target reply arrives
			// later in onFailure.
			prefs.edit().putBoolean("isFromPush", true).apply();
			pushPayload = getIntent().getSerializableExtra("pushNotification");
		}
		// Set right before the dashboard is opened after a sign-in, a payment or a push.
		if (SettingsStore.getHasLaunched()) {
			SettingsStore.setHasLaunched(false);
			// The reply comes back through onFailure as a GetTargetModel.
			GetTargetModel.getDailyTarget(this, this);
		}
		// The flag is cleared before the dialog is shown, so the restart question is asked once
		// per change.
		if (AppFlags.isTrackerChanged()) {
			AppFlags.setTrackerChanged(false);
			new AlertDialog.Builder(this).setMessage(R.string.landing_restart)
					.setPositiveButton(R.string.landing_restart_button, new RestartClickListener(this))
					.setNegativeButton(R.string.landing_later, new LaterDismissClickListener(this)).show();
		}

		// Falls back to the default skin and level animation when none was saved.
		filldata(prefs.getString("skin", "Chen"), prefs.getString("anim", "LEVEL 1 - Zombie - Adult"));
		// The helper is initialised before the surface view is built and attached; runOnGLThread
		// later queues work onto that view.
		Cocos2dxHelper.init(this);
		cocosView = new GameSurfaceView(this, this);
		cocosContainer.addView(cocosView);
		cocosView.setCocos2dxRenderer(new Cocos2dxRenderer());

		// Alarms are started only when GlobalState reports that nothing is running.
		if (!GlobalState.isRunning())
			AppUtils.startAlarms(this, false);
		// The layout task is posted with no delay and the start task with one second, so the
		// layout task runs first.
		mainHandler.postDelayed(new LandingStartTask(this), 1000);
		mainHandler.post(new ShowLayoutRunnable(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// The connect button posts the start task at once. The progress button opens the overview
		// with historyValue 30, which takes the local-database path there.
		if (view == connectButton)
			mainHandler.post(new LandingStartTask(this));
		else if (view == progressButton)
			startActivity(new Intent(this, ProgressOverviewActivity.class).putExtra("historyValue", 30));
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		Cocos2dxHelper.onResume();
		cocosView.onResume();
		// A new Timer on each resume, because onPause cancels the old one and a cancelled Timer
		// accepts no further tasks.
		timer = new Timer();
		timer.schedule(new LandingTimerTask(this), 0, 5000);
		uiHelper.onResume();
		Analytics.register(this, "YOUR_APP_ID", new LandingBackPressGuard(this));
		// Runs on every resume; its reply reaches onFailure as a SubscriptionModel.
		new SubscriptionCheckTask(this).execute();
		// Back from another screen: the active tracker may have been switched there.
		if (started) {
			mainHandler.post(new LandingHideTask(this));
			mainHandler.postDelayed(new LandingReloadTask(this), 1000);
		}
		// Set after the check, so the first resume skips the hide and reload.
		started = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
		uiHelper.onPause();
		Cocos2dxHelper.onPause();
		cocosView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (plusConnection != null)
			unbindService(plusConnection);
		if (pulseConnection != null)
			unbindService(pulseConnection);
		uiHelper.onDestroy();
		// Only the instance that currently owns the static fields clears them and dismisses the
		// shared dialog.
		if (instance == this) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = progressDialog = null;
			instance = null;
		}
	}

	/**
	 * Connects the active tracker: Go through the connection manager, Plus and Pulse by binding
	 * their services, the phone through the pedometer (walking or running).
	 */
	public void onReconnectRequested() {
		// A call while busy is dropped. Each accepted call posts the concealing task five seconds
		// later, including calls that return early below.
		if (bluetoothBusy)
			return;
		bluetoothBusy = true;
		mainHandler.postDelayed(new LandingConcealTask(this), 5000);
		String uid = prefs.getString("userId", null);
		// Type "0" or no stored type means no tracker. Otherwise "1" binds the Plus service, "4"
		// binds the Pulse service, "2" posts the pair task, and "3" is the phone.
		deviceType = dbHelper.getActiveDevice(uid);
		Mover[] movers = dbHelper.loadMovers(uid);
		if (deviceType == null || deviceType.equals("0")) {
			runOnUiThread(new LandingVisibilityUpdater(this));
			return;
		}
		// The phone type "3" needs no Bluetooth, so only the other types are stopped when it is
		// off.
		if (!deviceType.equalsIgnoreCase("3") && !AppUtils.isBluetoothEnabled(this)) {
			runOnUiThread(new LandingVisibilityUpdater(this));
			// Set when Bluetooth is found off; the enable button clears it again.
			prefs.edit().putBoolean("isDisconnectCounter", true).apply();
			new AlertDialog.Builder(this).setMessage(R.string.landing_bluetooth_off)
					.setPositiveButton(R.string.ok, new EnableBluetoothClickListener(this))
					.setNegativeButton(R.string.cancel, new DismissClickListener(this)).show();
			return;
		}
		// When several movers share the device type as name, the last one wins. With no match,
		// deviceUdid and activeDeviceName keep their earlier values.
		for (int i = 0; movers != null && i < movers.length; i++) {
			if (deviceType.equalsIgnoreCase(movers[i].getName())) {
				deviceUdid = movers[i].getUdid();
				activeDeviceName = movers[i].getName();
			}
		}
		// The pair task runs one second later, on every accepted call for type "2".
		if (deviceType.equalsIgnoreCase("2")) {
			mainHandler.postDelayed(new LandingPairTask(this), 1000);
		} else if (deviceType.equalsIgnoreCase("1") && plusConnection == null) {
			plusConnection = new PlusServiceConnection(this);
			bindService(new Intent(this, BLeServiceIdomovePlus.class), plusConnection, BIND_AUTO_CREATE);
		} else if (deviceType.equalsIgnoreCase("4") && pulseConnection == null) {
			pulseConnection = new PulseServiceConnection(this);
			bindService(new Intent(this, BLeServiceIdomovePulse.class), pulseConnection, BIND_AUTO_CREATE);
		} else if (deviceType.equalsIgnoreCase("3")) {
			String activityCode = dbHelper.getCurrentActivity(uid);
			// Activity codes "1" and "2" start the step pedometer with the code as its mode, and
			// "3" needs GPS. Any other code, or none, does nothing.
			if ("1".equals(activityCode) || "2".equals(activityCode)) {
				if (GlobalState.getPedometerController() == null)
					GlobalState.setPedometerController(new PedometerController());
				// One pedometer controller is created on first use and kept in GlobalState for
				// later calls.
				GlobalState.getPedometerController().startPedometer("pair", this, Integer.parseInt(activityCode));
			} else if ("3".equals(activityCode)) {
				boolean locationEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
				// On this branch locationEnabled is false, so the settings listener always opens
				// the location settings.
				if (!locationEnabled)
					new AlertDialog.Builder(this).setMessage(R.string.landing_location_off)
							.setPositiveButton(R.string.ok, new LocationSettingsClickListener(this, locationEnabled, this))
							.setNegativeButton(R.string.cancel, new LaterDismissClickListener(this)).show();
				else {
					if (GlobalState.getAppSettings() == null)
						GlobalState.setAppSettings(new AppSettings());
					// The settings object is created on first use and shared through GlobalState.
					GlobalState.getAppSettings().applyModeWith("pair", this);
				}
			}
		}
	}

	/**
	 * Bluetooth switched on (request 0): reconnect; Facebook results go to its helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a granted Bluetooth request restarts: the dismiss task runs first and the restart
		// task one second later. A refused request changes nothing.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			mainHandler.post(new LandingDismissTask(this));
			mainHandler.postDelayed(new LandingRestartTask(this), 1000);
		}
		// Every result, request 0 included, is also passed to the Facebook helper.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookShareCallback(this));
	}

	/** Drawer row: the dashboard is here, every other row is a section of HomeActivity. */
	public void navigateTo(int position) {
		drawerLayout.closeDrawer(menuList);
		// Position 0 only closes the drawer, because the dashboard is already shown. Example:
		// position 7 opens HomeActivity on the heart rate section.
		if (position > 0)
			startActivity(new Intent(this, HomeActivity.class).putExtra("view", position));
	}

	public void openPayment() {
		startActivity(new Intent(this, PaymentActivity.class));
	}

	public void openSession(String title, String msg, String btnText, String actionUrl) {
		Session.openActiveSession(this, true, new FacebookLoginCallback(this, title, msg, btnText, actionUrl));
	}

	/**
	 * Posts the achievement: the native share dialog where there is one, else the feed dialog.
	 */
	public static void shareAchievement(LandingActivity activity, GraphUser user, String title, String msg, String btnText, String actionUrl) {
		// The share dialog is tried first; its presented call is tracked by uiHelper, so its
		// result later reaches FacebookShareCallback through onActivityResult.
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity).setLink(actionUrl).setName(title)
					.setCaption(btnText).setDescription(msg).build();
			activity.uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			Bundle params = new Bundle();
			params.putString("name", title);
			params.putString("caption", btnText);
			params.putString("description", msg);
			params.putString("link", actionUrl);
			// The feed dialog uses the active session and reports back through
			// ShareDialogCompleteListener.
			new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params)
					.setOnCompleteListener(new ShareDialogCompleteListener(activity)).build().show();
		}
	}

	/**
	 * Reloads today's totals; steps count as points, distance is shown in km.
	 */
	public void refreshStats() {
		// A new day starts from the first level again.
		if (!AppUtils.todayDate().equals(statsDate)) {
			statsDate = AppUtils.todayDate();
			// A new array rather than a cleared one, so earlier holders of the array keep the old
			// values.
			switchFlags = new boolean[8];
		}
		// Today's stored summary; its distance string must parse as a float number of meters.
		DisplayUserDataResponseModel today = dbHelper.getDaySummary(prefs.getString("userId", null), AppUtils.todayDate());
		// Locale.US keeps a dot as the decimal separator. Example: "1500" meters becomes 1.5 and
		// is shown as "1.50".
		String distance = String.format(Locale.US, "%.2f", Float.parseFloat(today.getUser_distance()) * 0.001f);
		// The views are updated through runOnUiThread, so refreshStats may be called from a thread
		// other than the main one.
		runOnUiThread(new LandingProgressUpdater(this, today.getUser_steps(), distance, today.getUser_calories(), today.getUser_steps()));
		// A level reached for the first time is announced, and offered for sharing.
		if (retryToast && levelText != null) {
			// Cleared before the toast, so a level change is announced only once.
			retryToast = false;
			String level = levelText.getText().toString();
			Toast.makeText(this, getResources().getString(R.string.landing_level_reached, level), Toast.LENGTH_LONG).show();
			// The share question appears only when Facebook sharing is enabled in the prefs.
			if (prefs.getBoolean("isFacebookSharingEnable", false))
				new AlertDialog.Builder(this).setMessage(R.string.landing_share_question)
						.setPositiveButton(R.string.yes, new ShareLevelClickListener(this, getResources().getString(R.string.app_name),
								getResources().getString(R.string.landing_share_message, level),
								getResources().getString(R.string.landing_share_button), getResources().getString(R.string.app_link)))
						.setNegativeButton(R.string.no, new DismissClickListener(this)).show();
		}
	}

	/**
	 * Points still needed to the next level threshold (17, 34, 50, 67, 83, 100 and 120 % of the
	 * target); 0 above the last one.
	 */
	public int remainingToNextLevel(int target, int points) {
		double[] shares = {0.17, 0.34, 0.5, 0.67, 0.83, 1, 1.2};
		for (double share : shares) {
			// Each threshold is truncated to int before the comparison. Example: target 1000 and
			// 400 points pass 170 and 340 but not 500, so 100 is returned. With target 0 and
			// non-negative points every threshold is 0, giving 0.
			if ((int) (share * target) > points)
				return (int) (share * target) - points;
		}
		return 0;
	}

	public void setBuddyLevel(String levelName) {
		String uid = prefs.getString("userId", null);
		// The level is saved locally first and then sent to the server; the reply comes back as a
		// CommonResponseModel.
		dbHelper.updateBuddyInfoHourData(uid, levelName, prefs.getString("skin", "Chen"), prefs.getString("anim", "LEVEL 1 - Zombie - Adult"));
		CommonResponseModel.updateBuddylevel(this, this, uid, levelName);
	}

	/**
	 * Shows the band's battery level: from a what-1 message, else the last stored one.
	 */
	public void updateBatteryView(Message msg, boolean show) {
		// A message whose what is not 1, or whose obj is not an Integer, falls back to the stored
		// level, which is 0 if none was stored.
		int level = msg != null && msg.what == 1 && msg.obj instanceof Integer ? (Integer) msg.obj : prefs.getInt("TrackerBatteryStatus", 0);
		batteryText.setText(level + "%");
		batteryFrame.setVisibility(show ? View.VISIBLE : View.GONE);
		batteryText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the heart rate: from a what-101 message, else the last stored one.
	 */
	public void updateHeartRateView(Message msg, boolean show) {
		int bpm = msg != null && msg.what == 101 && msg.obj instanceof Integer ? (Integer) msg.obj : prefs.getInt("UserHeartRate", 0);
		heartRateText.setText(bpm + " bpm");
		heartRateText.setVisibility(show ? View.VISIBLE : View.GONE);
		// Hiding affects only the text: once shown, the panel stays visible.
		if (show)
			heartRatePanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Hands the buddy skin and level animation to the animation scene.
	 */
	public static void filldata(String skinName, String animName) {
		skin = skinName;
		anim = animName;
	}

	public static SharedPreferences getPrefs(LandingActivity activity) {
		return activity.prefs;
	}

	public static DatabaseHelper getDbHelper(LandingActivity activity) {
		return activity.dbHelper;
	}

	public static Handler getMainHandler(LandingActivity activity) {
		return activity.mainHandler;
	}

	/** Holds the target points, despite its name. */
	public static String getUserDisplayName(LandingActivity activity) {
		return activity.targetPoints;
	}

	public static void setUserDisplayName(LandingActivity activity, String target) {
		activity.targetPoints = target;
	}

	public static int getActivityCode(LandingActivity activity) {
		String code = activity.dbHelper.getCurrentActivity(activity.prefs.getString("userId", null));
		// With no stored activity code the result is 0.
		return code == null ? 0 : Integer.parseInt(code);
	}

	public static boolean[] getSwitchFlags(LandingActivity activity) {
		return activity.switchFlags;
	}

	public static void refreshLevel(LandingActivity activity, int percent) {
		// The bar is capped at 83; for example, 120 is shown as 83.
		activity.loadingBar.setProgress(Math.min(percent, 83));
	}

	public static void setSyncInProgress(LandingActivity activity, boolean running) {
		activity.animationRunning = running;
	}

	public static void scheduleDataRefresh(LandingActivity activity) {
		// Posted rather than run directly, so the task runs after the current main-thread work.
		activity.mainHandler.post(new CocosResumeTask(activity));
	}

	public static void setDailyScreenHit(LandingActivity activity, boolean hit) {
		activity.dailyScreenHit = hit;
	}

	public static void setRetryToast(LandingActivity activity, boolean announce) {
		activity.retryToast = announce;
	}

	public static TextView getConnectText(LandingActivity activity) {
		return activity.connectText;
	}

	public static View getConnectPanel(LandingActivity activity) {
		return activity.connectPanel;
	}

	public static View getConnectButton(LandingActivity activity) {
		return activity.connectButton;
	}

	public static View getProgressButton(LandingActivity activity) {
		return activity.progressButton;
	}

	public static View getSyncIcon(LandingActivity activity) {
		return activity.syncIcon;
	}

	public static TextView getHeartRateText(LandingActivity activity) {
		return activity.heartRateText;
	}

	public static View getBatteryFrame() {
		return batteryFrame;
	}

	public static TextView getBatteryText() {
		return batteryText;
	}

	public static CharSequence getCachedTitle(LandingActivity activity) {
		return activity.cachedTitle;
	}

	public static ListView getMenuList(LandingActivity activity) {
		return activity.menuList;
	}

	public static void setBluetoothBusy(LandingActivity activity, boolean busy) {
		activity.bluetoothBusy = busy;
	}

	public static GetTargetModel getDailyTarget(LandingActivity activity) {
		return activity.dailyTarget;
	}

	public static View getCocosContainer(LandingActivity activity) {
		return activity.cocosContainer;
	}

	public static Cocos2dxGLSurfaceView getCocosView() {
		return cocosView;
	}

	public static BLeServiceIdomovePlus getPlusService(LandingActivity activity) {
		return activity.plusService;
	}

	public static void setPlusService(LandingActivity activity, BLeServiceIdomovePlus service) {
		activity.plusService = service;
	}

	public static BLeServiceIdomovePulse getPulseService(LandingActivity activity) {
		return activity.pulseService;
	}

	public static void setPulseService(LandingActivity activity, BLeServiceIdomovePulse service) {
		activity.pulseService = service;
	}

	public static String getActiveDeviceName(LandingActivity activity) {
		return activity.activeDeviceName;
	}

	@Override
	public void onSuccess(Bundle bundle) {
	}

	/**
	 * Request results arrive here; r "2" ends the session. The 30 days of activity are stored,
	 * then today's hours; the plan answer shows ads and, for an expired plan, the payment reminder; the daily target
	 * opens the daily challenge (from a push, or once a day).
	 */
	@Override
	public void onFailure(Bundle bundle) {
		Serializable object = bundle.getSerializable("object");
		// Each branch matches one reply class. Apart from the r "2" session reply, a branch acts
		// only on r "1".
		if (object instanceof CommonResponseModel && "2".equalsIgnoreCase(((CommonResponseModel) object).getR()) && !isFinishing()) {
			AppUtils.showConfirmDialog(this, getResources().getString(R.string.applicationTitle), ((CommonResponseModel) object).getM(), true);
		} else if (object instanceof ActivityStatusModel && "1".equals(((ActivityStatusModel) object).getR())) {
			// Every day is saved before the hourly request is sent, so today's hours are written
			// after the daily rows.
			for (ActivityStatusDataModel day : ((ActivityStatusModel) object).getData())
				dbHelper.saveDayData(prefs.getString("userId", null), day);
			TodaysHourlyDataModel.getTodaysHourlyData(this, this, AppUtils.todayDate());
		} else if (object instanceof TodaysHourlyDataModel && "1".equals(((TodaysHourlyDataModel) object).getR())) {
			for (ActivityStatusDataModel hour : ((TodaysHourlyDataModel) object).getData())
				dbHelper.saveActivityStatus(prefs.getString("userId", null), hour);
		} else if (object instanceof SubscriptionModel && "1".equals(((SubscriptionModel) object).getR())) {
			SubscriptionModel plan = (SubscriptionModel) object;
			// show_ads "1" loads ads into the ad views.
			if ("1".equals(plan.getShow_ads()))
				AppUtils.loadAds(this, adLayout, adCancel, adsContainer);
			// The expired-plan dialog needs all four: an expired plan, no stored remind-later
			// choice, no such dialog already up, and an activity that is not finishing.
			if ("1".equals(plan.getPlan_expired()) && !prefs.getBoolean("reminderMeLater", false) && !isReminderDialogShowing && !isFinishing()) {
				isReminderDialogShowing = true;
				new AlertDialog.Builder(this).setMessage(R.string.landing_plan_expired).setCancelable(false)
						.setPositiveButton(R.string.landing_pay, new PayNowClickListener(this))
						.setNegativeButton(R.string.landing_later, new RemindLaterClickListener(this)).show();
			}
		} else if (object instanceof GetTargetModel && "1".equals(((GetTargetModel) object).getR())) {
			// Stored before any launcher is posted, so the launchers can read it through
			// getDailyTarget.
			dailyTarget = (GetTargetModel) object;
			// The push flag always wins. Otherwise the alternative launcher runs only when the
			// target view date is not today's date.
			if (prefs.getBoolean("isFromPush", false))
				mainHandler.post(new DailyChallengeLauncher(this));
			else if (!AppUtils.todayDate().equals(dailyTarget.getTargetView()))
				mainHandler.post(new DailyChallengeAltLauncher(this));
		}
	}

	@Override
	public void onUpdate(Bundle bundle) {
	}

	@Override
	public void showDialog(String title, String message) {
	}

	@Override
	public void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength) {
	}

	@Override
	public void runOnGLThread(Runnable runnable) {
		// Work from the animation engine is queued on the surface view's render thread.
		cocosView.queueEvent(runnable);
	}

	/**
	 * Listener for the level text.
	 */
	static class LevelTextClickListener implements View.OnClickListener {
		final LandingActivity activity;

		LevelTextClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final View view) {
			// Both flags are cleared before the beta check, so a click that opens nothing still ends
			// the new-session and first-load state.
			LandingActivity.isNewSession = false;
			this.activity.isFirstLoad = false;
			if (SettingsStore.getBetaEnabled()) {
				final Intent intent = new Intent(this.activity, HomeActivity.class);
				intent.putExtra("view", 2);
				this.activity.startActivity(intent);
			}
		}
	}

	/**
	 * Listener for the heart rate panel.
	 */
	static class HeartRatePanelClickListener implements View.OnClickListener {
		final LandingActivity activity;

		HeartRatePanelClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final View view) {
			// Needs device type "4" and the heart-rate monitor pref to be enabled. Otherwise the click
			// does nothing, and deviceType must be non-null.
			if (this.activity.deviceType.equalsIgnoreCase("4") && LandingActivity.getPrefs(this.activity).getBoolean("isHeartRateMonitorEnable", false)) {
				final Intent intent = new Intent(this.activity, HomeActivity.class);
				intent.putExtra("view", 7);
				this.activity.startActivity(intent);
			}
		}
	}

	/**
	 * Pay button of the expired-plan dialog shown in onFailure.
	 */
	static class PayNowClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		PayNowClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			this.activity.openPayment();
			// Clearing the flag records that the user chose to pay, so the remind-later state no
			// longer applies.
			LandingActivity.getPrefs(this.activity).edit().putBoolean("reminderMeLater", false).apply();
			// Reset so the activity can show the reminder dialog again.
			this.activity.isReminderDialogShowing = false;
			dialogInterface.cancel();
		}
	}

	/**
	 * Later button of the same dialog. While the stored flag is true, onFailure does not show the
	 * dialog again.
	 */
	static class RemindLaterClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		RemindLaterClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// The flag is stored before the alarm is scheduled, so it is already set when the alarm is
			// in place.
			LandingActivity.getPrefs(this.activity).edit().putBoolean("reminderMeLater", true).apply();
			AppUtils.scheduleRemindLaterAlarm(this.activity);
			// Reset so the reminder dialog may be shown again later.
			this.activity.isReminderDialogShowing = false;
			dialogInterface.cancel();
		}
	}

	/**
	 * Yes button of the level share question asked in refreshStats; it holds the four share texts.
	 */
	static class ShareLevelClickListener implements DialogInterface.OnClickListener {
		final String actionUrl;
		final String btntext;
		final String msgfb;
		final String title;
		final LandingActivity activity;

		ShareLevelClickListener(final LandingActivity activity, final String title, final String msgfb, final String btntext, final String actionUrl) {
			super();
			this.activity = activity;
			this.title = title;
			this.msgfb = msgfb;
			this.btntext = btntext;
			this.actionUrl = actionUrl;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// Drops the cached Facebook token first, so openSession starts a fresh login. The same
			// title, message, button text and action URL are passed on.
			Session.getActiveSession().closeAndClearTokenInformation();
			this.activity.openSession(this.title, this.msgfb, this.btntext, this.actionUrl);
		}
	}

	/**
	 * No or Cancel button of the share question and of the Bluetooth-off prompt.
	 */
	static class DismissClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		DismissClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// Only closes the dialog. This button changes no state or preference.
			dialogInterface.dismiss();
		}
	}

	/**
	 * OK button of the location prompt in onReconnectRequested, where the context passed in is the
	 * activity itself.
	 */
	static class LocationSettingsClickListener implements DialogInterface.OnClickListener {
		final Context context;
		final boolean locationEnabled;
		final LandingActivity activity;

		LocationSettingsClickListener(final LandingActivity activity, final boolean locationEnabled, final Context context) {
			super();
			this.activity = activity;
			this.locationEnabled = locationEnabled;
			this.context = context;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// When location is already on, this click does nothing, and this handler does not dismiss
			// the dialog.
			if (!this.locationEnabled) {
				// Opens the system location settings so the user can turn location on.
				final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				this.context.startActivity(intent);
				dialogInterface.dismiss();
			}
		}
	}

	/**
	 * Restart button of the tracker-changed dialog from onCreate.
	 */
	static class RestartClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		RestartClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// Schedule a relaunch of the splash screen one second from now, then kill the process.
			final Intent intent = new Intent(this.activity, SplashActivity.class);
			((AlarmManager)this.activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, PendingIntent.getActivity(this.activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			// The alarm was set before exiting, so the pending intent outlives this process and
			// SplashActivity starts about one second later.
			System.exit(0);
		}
	}

	/**
	 * OK button of the Bluetooth-off prompt in onReconnectRequested.
	 */
	static class EnableBluetoothClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		EnableBluetoothClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// The counter flag is cleared first. The enable result comes back through onActivityResult
			// with request code 0.
			LandingActivity.getPrefs(this.activity).edit().putBoolean("isDisconnectCounter", false).apply();
			this.activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 0);
		}
	}

	/**
	 * Later or Cancel button of the tracker-changed and location prompts.
	 */
	static class LaterDismissClickListener implements DialogInterface.OnClickListener {
		final LandingActivity activity;

		LaterDismissClickListener(final LandingActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int n) {
			// Only closes the dialog. This button changes no state or preference.
			dialogInterface.dismiss();
		}
	}
}
