package com.elvino.idomovepro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.DisplayUserDataResponseModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

import java.io.Serializable;
import java.util.Locale;
import java.util.Timer;

import unnamed.AppUtils;
import unnamed.CocosResumeTask;
import unnamed.GameSurfaceView;
import unnamed.GlobalState;
import unnamed.LandingPairTask;
import unnamed.LandingProgressUpdater;
import unnamed.LandingStartTask;
import unnamed.LandingTimerTask;
import unnamed.PedometerController;
import unnamed.PlusServiceConnection;
import unnamed.PulseServiceConnection;
import unnamed.RestCallback;

/**
 * Dashboard: today's totals from the database, progress and level towards the target, the buddy
 * animation, and the connection to the active tracker. The band services reach it through the
 * static instance and loadingDialog.
 */
public class LandingActivity extends Activity implements RestCallback, Cocos2dxHelper.Cocos2dxHelperListener {

	public static LandingActivity instance;
	public static ProgressDialog loadingDialog;
	/** The same dialog as loadingDialog, under the name the Pulse service uses. */
	public static ProgressDialog progressDialog;
	public static boolean resumed;

	private static String skin;
	private static String anim;
	private static Cocos2dxGLSurfaceView cocosView;
	private static View batteryFrame;
	private static TextView batteryText;

	public String deviceType;
	public String deviceUdid;
	public TextView greetingText, distanceText, caloriesText, stepsText, dateText, headerText, levelText;
	public ProgressBar loadingBar;
	public View heartRatePanel;
	public int pendingCount;
	public String accountName, sessionToken, deviceAddress;

	private SharedPreferences prefs;
	private DatabaseHelper dbHelper;
	private Handler mainHandler;
	private Timer timer;
	private FrameLayout cocosContainer;
	private TextView connectText, heartRateText;
	private String targetPoints;
	private String activeDeviceName;
	private boolean[] switchFlags = new boolean[8];
	private boolean animationRunning, dailyScreenHit, retryToast;
	private BLeServiceIdomovePlus plusService;
	private BLeServiceIdomovePulse pulseService;
	private PlusServiceConnection plusConnection;
	private PulseServiceConnection pulseConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		instance = this;
		prefs = getSharedPreferences("userId", 0);
		dbHelper = DatabaseHelper.getInstance(this);
		mainHandler = new Handler(Looper.getMainLooper());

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
		dateText.setText(AppUtils.todayDate());

		filldata(prefs.getString("skin", "Chen"), prefs.getString("anim", "LEVEL 1 - Zombie - Adult"));
		Cocos2dxHelper.init(this);
		cocosView = new GameSurfaceView(this, this);
		cocosContainer.addView(cocosView);
		cocosView.setCocos2dxRenderer(new Cocos2dxRenderer());

		mainHandler.postDelayed(new LandingStartTask(this), 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		Cocos2dxHelper.onResume();
		cocosView.onResume();
		timer = new Timer();
		timer.schedule(new LandingTimerTask(this), 0, 5000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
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
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog = progressDialog = null;
		if (instance == this)
			instance = null;
	}

	/**
	 * Connects the active tracker: Go through the connection manager, Plus and Pulse by binding
	 * their services, the phone through the pedometer (walking or running).
	 */
	public void onReconnectRequested() {
		String uid = prefs.getString("userId", null);
		deviceType = dbHelper.getActiveDevice(uid);
		Mover[] movers = dbHelper.loadMovers(uid);
		if (deviceType == null)
			return;
		for (int i = 0; movers != null && i < movers.length; i++) {
			if (deviceType.equalsIgnoreCase(movers[i].getName())) {
				deviceUdid = movers[i].getUdid();
				activeDeviceName = movers[i].getName();
			}
		}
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
			if ("1".equals(activityCode) || "2".equals(activityCode)) {
				if (GlobalState.getPedometerController() == null)
					GlobalState.setPedometerController(new PedometerController());
				GlobalState.getPedometerController().startPedometer("pair", this, Integer.parseInt(activityCode));
			}
		}
	}

	/**
	 * Reloads today's totals; steps count as points, distance is shown in km.
	 */
	public void refreshStats() {
		DisplayUserDataResponseModel today = dbHelper.getDaySummary(prefs.getString("userId", null), AppUtils.todayDate());
		String distance = String.format(Locale.US, "%.2f", Float.parseFloat(today.getUser_distance()) * 0.001f);
		runOnUiThread(new LandingProgressUpdater(this, today.getUser_steps(), distance, today.getUser_calories(), today.getUser_steps()));
	}

	/**
	 * Points still needed to the next level threshold (17, 34, 50, 67, 83, 100 and 120 % of the
	 * target); 0 above the last one.
	 */
	public int remainingToNextLevel(int target, int points) {
		double[] shares = {0.17, 0.34, 0.5, 0.67, 0.83, 1, 1.2};
		for (double share : shares) {
			if ((int) (share * target) >= points)
				return (int) (share * target) - points;
		}
		return 0;
	}

	public void setBuddyLevel(String levelName) {
		String uid = prefs.getString("userId", null);
		dbHelper.updateBuddyInfoHourData(uid, levelName, prefs.getString("skin", "Chen"), prefs.getString("anim", "LEVEL 1 - Zombie - Adult"));
		CommonResponseModel.updateBuddylevel(this, this, uid, levelName);
	}

	/**
	 * Shows the band's battery level: from a what-1 message, else the last stored one.
	 */
	public void updateBatteryView(Message msg, boolean show) {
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
		return code == null ? 0 : Integer.parseInt(code);
	}

	public static boolean[] getSwitchFlags(LandingActivity activity) {
		return activity.switchFlags;
	}

	public static void refreshLevel(LandingActivity activity, int percent) {
		activity.loadingBar.setProgress(Math.min(percent, 83));
	}

	public static void setSyncInProgress(LandingActivity activity, boolean running) {
		activity.animationRunning = running;
	}

	public static void scheduleDataRefresh(LandingActivity activity) {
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
	 * Request results arrive here; r "2" ends the session.
	 */
	@Override
	public void onFailure(Bundle bundle) {
		Serializable object = bundle.getSerializable("object");
		if (object instanceof CommonResponseModel && "2".equalsIgnoreCase(((CommonResponseModel) object).getR()) && !isFinishing()) {
			AppUtils.showConfirmDialog(this, getResources().getString(R.string.applicationTitle), ((CommonResponseModel) object).getM(), true);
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
		cocosView.queueEvent(runnable);
	}
}
