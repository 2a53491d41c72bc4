/*
 * Builds eight alarm rows and keeps each alarm's hour, minute, on/off status, ring mode, label and
 * seven day flags in parallel arrays indexed 0 to 7. onResume reloads those arrays and the rows
 * from the database for the stored user id. Per-row listeners are given the fragment and a row
 * index, and they write edits back into the arrays. Save on device type 2 sends the arrays to the
 * band in two groups of four on a background thread and then stores them. Types 1 and 4 first
 * require a day on every enabled alarm, then start a one-second timer task. Shared view fields
 * such as timeText, nameText and the day boxes are repointed to whichever row was last loaded or
 * clicked.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Timer;

import unnamed.AlarmSpinnerListener;
import unnamed.AlarmSwitchListener;
import unnamed.AlarmSyncTask;
import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.AlarmSet;
import unnamed.ExpandCollapseAnimation;
import unnamed.GlobalState;
import unnamed.TagLogger;
import unnamed.TimeSetListener;
import unnamed.FlagStore;

/**
 * The Class AlarmsSettingFragment displays the Alarm Settings. User can view/edit an Alarm by 
 * Clicking on individual Alarm and save it in the wrist band or the database by clicking save button 
 * according to device type.
 */
public class AlarmsSettingFragment extends Fragment implements View.OnClickListener {

	/** The container. */
	public LinearLayout alarmContainer;

	/** The expand button. */
	public ImageButton expandButton;

	/** The time text. */
	public TextView timeText;

	/** The spinner. */
	Spinner spinner;

	/** The name text. */
	TextView nameText;

	/** The label text. */
	TextView labelText;

	/** The enable switch. */
	public Switch enableSwitch;

	/** The expand layout. */
	public LinearLayout expandLayout;

	// day check boxes, sunday to saturday
	CheckBox dayBox1;

	/**
	 * dayBox1 to dayBox7 hold the boxes of one row only. onResume leaves them on the last loaded
	 * row, and each row click repoints them to that row.
	 */
	CheckBox dayBox2;

	CheckBox dayBox3;

	CheckBox dayBox4;

	CheckBox dayBox5;

	CheckBox dayBox6;

	CheckBox dayBox7;

	// day rows, sunday to saturday
	RelativeLayout row1;

	/**
	 * After bindViews these hold the last built row's views. A row click repoints them to the
	 * clicked row.
	 */
	RelativeLayout row2;

	RelativeLayout row3;

	RelativeLayout row4;

	RelativeLayout row5;

	RelativeLayout row6;

	RelativeLayout row7;

	/** The activity. */
	private Activity activity;

	/** The expanded. */
	public boolean expanded = false;

	/** The selected row. */
	public int selectedRow = 0;

	/** The indexes. */
	int[] indexes = { 0, 1, 2, 3, 4, 5, 6, 7 };

	/** The enabled flags. */
	public int[] enabledFlags = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/** The day valid. */
	boolean[] dayValid = { false, false, false, false, false, false, false,
			false };

	/** The busy. */
	boolean busy = false;

	/** The day flags. */
	// sunday to saturday
	public int[][] dayFlags = {
			/* alarm 0 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 1 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 2 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 3 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 4 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 5 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 6 */{ 0, 0, 0, 0, 0, 0, 0 },
			/* alarm 7 */{ 0, 0, 0, 0, 0, 0, 0 }, };

	/** The ring modes. */
	public int[] ringModes = { 1, 1, 1, 1, 1, 1, 1, 1 };

	/** The hours. */
	public int[] hours = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/** The minutes. */
	public int[] minutes = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/** The labels. */
	String[] labels = new String[8];

	/**
	 * Read only by showInterstitialAd, which does nothing while this is null or not yet loaded.
	 */
	private InterstitialAd interstitialAd;

	RelativeLayout adContainer, adBannerLayout;

	ImageView adImage;

	/**
	 * The set last loaded in onResume. When the database returns null, the rows and arrays are
	 * left as they were.
	 */
	AlarmSet alarmData;

	/**
	 * Scratch set for the save check in onClick. It is cleared after each enabled alarm, so it
	 * holds one alarm's day flags at a time.
	 */
	HashSet valueSet;

	DatabaseHelper databaseHelper;

	SharedPreferences preferences;

	/**
	 * Also reachable from other classes through getProgressDialog, so the timer-driven sync can
	 * work with the same dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * At most one timer is kept here: startSyncTimer cancels any previous one before creating the
	 * next, and getTimer and setTimer let outside code read or replace it.
	 */
	private Timer syncTimer;

	Button saveButton;
	
	private boolean loaded = false;

	/**
	 * Builds the rows, then sets the save button from the device type. Types 1, 2 and 4 get full
	 * opacity. Any other type gets the account dialog and half opacity. The button stays clickable
	 * either way, and onClick acts only for types 1, 2 and 4.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.alarm_settings_layout, container,
				false);

		// Needs the activity that onAttach stored, since the rows are inflated through it.
		bindViews(root);

		// set action bar title
		this.activity.setTitle(getResources().getString(R.string.ALARM));
		
		

		 databaseHelper = DatabaseHelper.getInstance(activity);
		 // The user id read from this preferences file keys every database load and save here; it
		 // is null when the key is absent.
		 preferences = activity.getSharedPreferences("userId", 0);
		 
		 
		 // Diagnostic only: it logs the subscription plan id and its result is not used further.
		 TagLogger.info("--------------------------account type-----------------", "------------------ "+databaseHelper.getSubscriptionPlanId(preferences.getString("userId", null))+"  -----------------------");
		 
		 if (AppUtils.getDeviceType(this.activity)==4 || AppUtils.getDeviceType(this.activity)==1 ||AppUtils.getDeviceType(this.activity)==2
				 ) {
			 saveButton.setAlpha((float) 1);
			 saveButton.setClickable(true);		
		} else {
			// Shown before the button is dimmed, and it can only be closed with its OK button.
			showAccountDialog();
			saveButton.setAlpha((float) .5);
			saveButton.setClickable(true);

		}
		
		
		return root;
	}

	/**
	 * Inflates alarm_layout eight times and appends each result to alarmContainer, so child index
	 * j is alarm j. Every getChildAt(position) lookup and all the parallel arrays rely on that.
	 * Each listener gets j rather than the shared fields, because those fields are overwritten on
	 * the next pass.
	 */
	private void bindViews(View view) {
		alarmContainer = (LinearLayout) view
				.findViewById(R.id.alarmsContainer);

		for (int j = 0; j < 8; j++) {
			View container = LayoutInflater.from(this.activity).inflate(
					R.layout.alarm_layout, null);

			this.expandButton = (ImageButton) container
					.findViewById(R.id.alarmsImageButton);
			this.timeText = (TextView) container
					.findViewById(R.id.alarmsTimeText);
			this.spinner = (Spinner) container
					.findViewById(R.id.alarmsReminderSpinner);
			this.nameText = (TextView) container
					.findViewById(R.id.alarmHiddenNameText);
			this.enableSwitch = (Switch) container
					.findViewById(R.id.alarmsEnableToggle);
			this.row1 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearSunday);
			this.row2 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearMonday);
			this.row3 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearTuesday);
			this.row4 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearWednesday);
			this.row5 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearThursday);
			this.row6 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearFriday);
			this.row7 = (RelativeLayout) container
					.findViewById(R.id.alarmsLinearSaturday);
			// The save button and the ad views belong to the root view, so every pass finds the
			// same objects and sets the same listener again.
			this.saveButton = (Button) view.findViewById(R.id.alarmsSaveButton);

			saveButton.setOnClickListener(this);
			this.expandButton.setOnClickListener(new AlramsOnClickListener(this,
					j));
			this.timeText.setOnClickListener(new AlramsOnClickListener(this, j));
			this.spinner.setOnItemSelectedListener(new AlarmSpinnerListener(
					this, j));
			this.nameText.setOnClickListener(new AlramsOnClickListener(this, j));

			this.enableSwitch
					.setOnCheckedChangeListener(new AlarmSwitchListener(this, j));

			this.row1.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row2.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row3.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row4.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row5.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row6.setOnClickListener(new AlramsOnClickListener(this, j));
			this.row7.setOnClickListener(new AlramsOnClickListener(this, j));

			this.alarmContainer.addView(container);
			this.adContainer = (RelativeLayout) view
					.findViewById(R.id.alarmsAdLayout);

			this.adImage = (ImageView) view.findViewById(R.id.alarmsAdImage);

			this.adBannerLayout = (RelativeLayout) view
					.findViewById(R.id.alarmsAdBannerLayout);
		}
		// The dialog is built once here and reused on every save.
		valueSet = new HashSet();
		// Not cancelable, so the user cannot dismiss it while a sync runs. This class dismisses it
		// only at the end of syncAlarmsToBand, or when that fails.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(this.getResources().getString(R.string.pl_wait));
	}

	/**
	 * Only the save button is handled. Device type 2 syncs directly on a new thread; types 1 and 4
	 * validate days and then start the timer; any other type does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.alarmsSaveButton:
			
			// Cleared on every save press; busy is not read anywhere in this class.
			busy = false;
			
			if (AppUtils.getDeviceType(activity) == 2 ) {
				progressDialog.show();
				// Set before the thread starts so the connecting state is already on while the
				// dialog shows; syncAlarmsToBand sets it again itself.
				GlobalState.setConnecting(true);
				// The band writes and their pauses run on a thread of their own, so the dialog
				// draws and the screen stays responsive meanwhile.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Everything in syncAlarmsToBand, including its sleeps, runs on this
							// thread; only the saved dialog is posted back to the UI thread.
							syncAlarmsToBand(activity);
						} catch (Exception e) {
							TagLogger.debug("saveAlarmsIntoWristband error",
									e.toString() + "");
							// The band is handed back as at the end of a write, and the dialog
							// is closed.
							progressDialog.dismiss();
							GlobalState.setConnecting(false);
							BleConnectionManager.startDataPolling(activity);
						}
					}
				}).start();

			} else if (AppUtils.getDeviceType(activity) == 1 || AppUtils.getDeviceType(activity) == 4) {
				
				// For each enabled alarm, its seven flags go into valueSet, and dayValid becomes
				// true if any flag is 1. Example: flags {0,0,1,0,0,0,0} give the set {0,1}, so
				// dayValid is true; all zeros give {0}, so it is false. Disabled alarms keep their
				// old dayValid, which the next loop ignores.
				for (int i = 0; i< this.enabledFlags.length;i++) {
					
					if (this.enabledFlags[i] == 1) {
						
						for (int j=0; j<dayFlags[i].length;j++) {
						valueSet.add(dayFlags[i][j]);
					}
						// The int flags were autoboxed to Integer when added, and 1 autoboxes to
						// an equal Integer, so contains matches by value.
						if (valueSet.contains(1)) {
							dayValid[i] = true;
						} else {
							dayValid[i] = false;
						}
						
						valueSet.clear();
				}
				}
			
				// every enabled alarm needs at least one day
				for (int i = 0; i < this.enabledFlags.length; i++) {	
					// The first enabled alarm with no day stops the save with the warning. Nothing
					// is sent, shown or stored.
					if (this.enabledFlags[i] == 1 && dayValid[i] == false) {
						
						showDayWarningDialog();
						
						return;
						
					}		
				}
					
				try {
					// The dialog shows before the timer starts. The timer task can reach it
					// through getProgressDialog.
					progressDialog.show();
					// startSyncTimer sets the same flag again, so either call alone is enough for
					// the timer path.
					FlagStore.setCachedFlag(true);
					startSyncTimer(activity);
					
				} catch (Exception e) {
					TagLogger.debug("saveAlarmsIntoWristband error",
							e.toString() + "");
				}
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Runs AlarmSyncTask first after one second and then every second at a fixed rate until the
	 * timer is cancelled. The task gets the fragment and can use the static accessors further
	 * down.
	 */
	private void startSyncTimer(Context context) {
		FlagStore.setCachedFlag(true);
		if (this.syncTimer != null) {
			this.syncTimer.cancel();
		}
		this.syncTimer = new Timer();
		this.syncTimer.scheduleAtFixedRate(
				new AlarmSyncTask(this), 1000, 1000);
	}

	/**
	 * Sends all eight alarms to the band in two groups of four, saves them to the database, then
	 * hands the connection back. The order matters: the connecting flag and reset come first, the
	 * database save comes only after both group writes, and the flush, close and restart come
	 * last. The five one-second sleeps add about five seconds and run on the calling thread, which
	 * from onClick is a thread of its own; the saved dialog is shown on the UI thread.
	 */
	private void syncAlarmsToBand (Context context)  {
		GlobalState.setConnecting(true);
		// Polling is stopped so it does not run alongside the alarm writes; startDataPolling
		// restarts it near the end.
		BleConnectionManager.cancelPolling();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// w holds one encoded repeat-day value per alarm. Each alarm's flags are passed in array
		// order, Sunday at index 0 through Saturday at index 6.
		int[] w = { 0, 0, 0, 0, 0, 0, 0, 0 };
		// encode the repeat days of each alarm.
		for (int i = 0; i < 8; i++) {
			w[i] = BLEServiceIDoMoveGo.gattHelper.encodeAlarm(
					dayFlags[i][0], dayFlags[i][1],
					dayFlags[i][2], dayFlags[i][3],
					dayFlags[i][4], dayFlags[i][5],
					dayFlags[i][6]);

			TagLogger.debug("w[i]", w[i] + "");
		}

		// Each field is split into a first group for alarms 0 to 3 and a second for alarms 4 to 7.
		// Example: hours[5] goes to hours5 and then to h2[1], the second slot of group 1.
		int ringMode0 = ringModes[0];
		int ringMode1 = ringModes[1];
		int ringMode2 = ringModes[2];
		int ringMode3 = ringModes[3];
		int ringMode4 = ringModes[4];
		int ringMode5 = ringModes[5];
		int ringMode6 = ringModes[6];
		int ringMode7 = ringModes[7];
		int enabledFlag0 = enabledFlags[0];
		int enabledFlag1 = enabledFlags[1];
		int enabledFlag2 = enabledFlags[2];
		int enabledFlag3 = enabledFlags[3];
		int enabledFlag4 = enabledFlags[4];
		int enabledFlag5 = enabledFlags[5];
		int enabledFlag6 = enabledFlags[6];
		int enabledFlag7 = enabledFlags[7];
		int hours0 = hours[0];
		int hours1 = hours[1];
		int hours2 = hours[2];
		int hours3 = hours[3];
		int hours4 = hours[4];
		int hours5 = hours[5];
		int hours6 = hours[6];
		int hours7 = hours[7];
		int minutes0 = minutes[0];
		int minutes1 = minutes[1];
		int minutes2 = minutes[2];
		int minutes3 = minutes[3];
		int minutes4 = minutes[4];
		int minutes5 = minutes[5];
		int minutes6 = minutes[6];
		int minutes7 = minutes[7];
		// r holds ring modes, s holds on/off statuses, w holds encoded days, h holds hours and d
		// holds minutes. Within a group, position k holds the same alarm in all five arrays.
		int[] r1 = { ringMode0, ringMode1, ringMode2, ringMode3 };
		int[] r2 = { ringMode4, ringMode5, ringMode6, ringMode7 };
		int[] s1 = { enabledFlag0, enabledFlag1, enabledFlag2, enabledFlag3 };
		int[] s2 = { enabledFlag4, enabledFlag5, enabledFlag6, enabledFlag7 };
		int[] w1 = { w[0], w[1], w[2], w[3] };
		int[] w2 = { w[4], w[5], w[6], w[7] };

		int[] h1 = { hours0, hours1, hours2, hours3 };
		int[] h2 = { hours4, hours5, hours6, hours7 };
		int[] d1 = { minutes0, minutes1, minutes2, minutes3 };
		int[] d2 = { minutes4, minutes5, minutes6, minutes7 };
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Group index 0 takes alarms 0 to 3. The pause before and after each group write keeps the
		// writes at least a second apart.
		BLEServiceIDoMoveGo.gattHelper.writeAlarmGroup(0,
				BLEServiceIDoMoveGo.gattHelper
						.encodeAlarmGroup(r1, s1, w1, h1, d1));
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// r2 contains data for alarms 4,5,6,7
		BLEServiceIDoMoveGo.gattHelper.writeAlarmGroup(1,
				BLEServiceIDoMoveGo.gattHelper
						.encodeAlarmGroup(r2, s2, w2, h2, d2));
		// The database is written only after both group writes return. If either write throws,
		// nothing is stored, and the catch in onClick closes the dialog and restarts polling.
		this.saveAlarms();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The collector is reset and the connection closed before the connecting flag is cleared
		// and polling restarts. This way polling begins from a closed, reset state.
		BLEServiceIDoMoveGo.dataCollector.reset();

		BLEServiceIDoMoveGo.gattHelper.close();
		GlobalState.setConnecting(false);
		BleConnectionManager.startDataPolling(context);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Dismissed only when it is still showing, so this path and any other dismissal do not
		// clash.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// This method runs off the UI thread when onClick calls it, and an AlertDialog has to be
		// built and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSavedDialog();
			}
		});
	}

	/**
	 * Packs the arrays the screen edits into a new AlarmSet and stores it under the preferences
	 * user id. indexes supplies ids 0 to 7 in row order.
	 */
	private void saveAlarms() {

		AlarmSet data = new AlarmSet();
		data.setHours(this.hours);
		data.setMinutes(this.minutes);
		data.setAlarmIds(this.indexes);
		data.setLabels(this.labels);
		data.setStatuses(this.enabledFlags);
		data.setAlarmTypes(this.ringModes);
		data.setDayFlags(this.dayFlags);

		databaseHelper.saveAlarms(preferences.getString("userId", null), data);
	}

	/**
	 * Reloads the stored alarms on every resume, so edits not saved before the fragment paused are
	 * replaced by the stored values.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		busy = false;
		
		
		databaseHelper = DatabaseHelper.getInstance(activity);
		preferences = activity.getSharedPreferences("userId", 0);
		alarmData = databaseHelper.loadAlarms(preferences.getString("userId", null));
		
		if (alarmData != null) {
			// The loop bound is the stored id count, and each u is used as a row index. This
			// expects at most eight stored alarms, matching the eight rows bindViews built.
			for (int u = 0; u < alarmData.getAlarmIds().length; u ++) {
				
				timeText = (TextView) alarmContainer.getChildAt(u).findViewById(R.id.alarmsTimeText);
				String hour;
				String minute;
				
				// Pads single digits to two, so hour 7 and minute 5 show as 07:05, while 12 and 30
				// show as 12:30.
				if (alarmData.getHours()[u]<10) {
					hour = "0"+alarmData.getHours()[u];
				} else {
					hour = alarmData.getHours()[u]+"";
				}
				
				if (alarmData.getMinutes()[u]<10) {
					minute = "0"+alarmData.getMinutes()[u];
				} else {
					minute = alarmData.getMinutes()[u]+"";
				}
				
				timeText.setText(hour+":"+minute);
				
				hours[u] = alarmData.getHours()[u];
				minutes[u] = alarmData.getMinutes()[u]; 
								
				enableSwitch = (Switch) alarmContainer.getChildAt(u).findViewById(R.id.alarmsEnableToggle);
				
				// Only a stored status of 1 turns the switch on; any other value turns it off.
				// enabledFlags is not assigned here, only the switch state changes.
				if (alarmData.getStatuses()[u] == 1) {
					enableSwitch.setChecked(true);
				} else {
					enableSwitch.setChecked(false);
				}
			    spinner = (Spinner) alarmContainer.getChildAt(u).findViewById(R.id.alarmsReminderSpinner);
				
				// Maps a stored ring mode to a spinner position, and the mapping depends on the
				// device. Types 0 and 2 put modes 0 and 1 at position 0, mode 2 at 1 and mode 4 at
				// 2. Type 1 puts mode 1 at position 1 and modes 0, 2 and 4 at 0. Other modes or
				// device types leave the spinner unchanged, and ringModes is not assigned here.
				switch (AppUtils.getDeviceType(activity)) {
				case 0:
					switch (alarmData.getAlarmTypes()[u]) {
					case 0:
						spinner.setSelection(0);
						break;
						
					case 1:
						spinner.setSelection(0);
						break;
						
					case 2:
						spinner.setSelection(1);
						break;
						
					case 4:
						spinner.setSelection(2);
						break;

					default:
						break;
					} 
					
					break;
                case 1:
					
					switch (alarmData.getAlarmTypes()[u]) {
					case 0:
						spinner.setSelection(0);
						break;
						
					case 1:
						spinner.setSelection(1);
						break;
						
					case 2:
						spinner.setSelection(0);
						break;
						
					case 4:
						spinner.setSelection(0);
						break;

					default:
						break;
					}
					
					break;

				case 2:
					switch (alarmData.getAlarmTypes()[u]) {
					case 0:
						spinner.setSelection(0);
						break;
						
					case 1:
						spinner.setSelection(0);
						break;
						
					case 2:
						spinner.setSelection(1);
						break;
						
					case 4:
						spinner.setSelection(2);
						break;

					default:
						break;
					} 
					
					break;

				default:
					break;
				}
				
				nameText = (TextView) alarmContainer.getChildAt(u).findViewById(R.id.alarmHiddenNameText);
				
				nameText.setText(alarmData.getLabels()[u]);
				// Keeps labels in step with the stored labels, so a later save writes them back
				// unchanged unless a row is edited.
				labels[u] = alarmData.getLabels()[u];

			   // The shared day-box fields are repointed to row u here, and after the loop they
			   // refer to the last row.
			   dayBox1 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmSundayCheckBox);
               dayBox2 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmMondayCheckBox);
               dayBox3 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmTuesdayCheckBox);
               dayBox4 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmWednesdayCheckBox);
               dayBox5 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmThursdayCheckBox);
               dayBox6 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmFridayCheckBox);
               dayBox7 = (CheckBox) alarmContainer.getChildAt(u).findViewById(R.id.alarmSaturdayCheckBox);
			   
			   // dayFlags follow the stored days, so a day ticked but not saved is dropped with
			   // its box.
			   if (alarmData.getDayFlags()[u][0] == 0) {
				dayBox1.setChecked(false);
				dayFlags[u][0] = 0;
			   } else {
				   // Any nonzero stored value counts as set and becomes 1. That is the value the
				   // save check's contains(1) looks for.
				   dayBox1.setChecked(true);
				   dayFlags[u][0] = 1;
				} 
			   
			   if (alarmData.getDayFlags()[u][1] == 0) {
					dayBox2.setChecked(false);
					dayFlags[u][1] = 0;
				   } else {
					   dayBox2.setChecked(true);
					   dayFlags[u][1] = 1;	
				   } 
			   
			   if (alarmData.getDayFlags()[u][2] == 0) {
					dayBox3.setChecked(false);
					dayFlags[u][2] = 0;
				   } else {
					   dayBox3.setChecked(true);
					   dayFlags[u][2] = 1;
				   } 
			   
               if (alarmData.getDayFlags()[u][3] == 0) {
					dayBox4.setChecked(false);
					dayFlags[u][3] = 0;
				   } else {
					   dayBox4.setChecked(true);
					   dayFlags[u][3] = 1;
				   } 
			   
               if (alarmData.getDayFlags()[u][4] == 0) {
					dayBox5.setChecked(false);
					dayFlags[u][4] = 0;
				   } else {
					   dayBox5.setChecked(true);
					   dayFlags[u][4] = 1;	
				   } 
			   
               if (alarmData.getDayFlags()[u][5] == 0) {
					dayBox6.setChecked(false);
					dayFlags[u][5] = 0;
				   } else {
					   dayBox6.setChecked(true);
					   dayFlags[u][5] = 1;
				   } 
			   
               if (alarmData.getDayFlags()[u][6] == 0) {
					dayBox7.setChecked(false);
					dayFlags[u][6] = 0;
				   } else {
					   dayBox7.setChecked(true);
					   dayFlags[u][6] = 1;
				   } 
               
			}
		}
		
	}

	public void showInterstitialAd() {
		if(interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	
	/**
	 * Picks the message from the active-device string: "1" gets the basic message, "4" the pro
	 * message, and anything else the premium one. The dialog cannot be cancelled by touching
	 * outside or pressing back; only OK closes it.
	 */
	private void showAccountDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
		alertDialog.setTitle(this.getResources().getString(R.string.ALARM));

		// The value is compared with equalsIgnoreCase right after, so it must not be null here.
		String accountType = databaseHelper.getActiveDevice(preferences.getString("userId", null));
		
		if (accountType.equalsIgnoreCase("1")) {
			
                alertDialog.setMessage(this.getResources().getString(R.string.alarm_reminders_account_msg));
			
		} else if (accountType.equalsIgnoreCase("4")) {
			
            alertDialog.setMessage(this.getResources().getString(R.string.alarm_reminders_account_msg_for_pro));
		
		} else {
		
            alertDialog.setMessage(this.getResources().getString(R.string.alarm_reminders_account_msg_for_premium));

		}
		
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(this.getResources().getString(R.string.bt_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		
		alertDialog.create().show();

	}
	
	/**
	 * Title-only dialog. It can be dismissed with back as well as with OK.
	 */
	public void showDayWarningDialog() {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
		alertDialog.setTitle(getResources().getString(R.string.invalidAlarms));

		alertDialog.setPositiveButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.setCancelable(true);
		alertDialog.show();
		
	}
	
	/**
	 * The isFinishing check matters because this can run several seconds after the press, when the
	 * activity may already be closing.
	 */
	public void showSavedDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
		alertDialog.setTitle(getResources().getString(R.string.alarm_saved));
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This stored activity is what onCreateView, bindViews, the dialogs and the listeners use.
		// It is set before onCreateView runs.
		this.activity = activity;
	}

	/**
	 * These static accessors let code outside this class, such as the timer task, reach private
	 * fields and methods by passing the fragment in.
	 */
	public static Activity getHostActivity(AlarmsSettingFragment fragment) {
		return fragment.activity;
	}

	/**
	 * Stores the alarms once the last one has been written to the band.
	 */
	public static void finishAlarmSync(AlarmsSettingFragment fragment) {
		fragment.saveAlarms();
	}

	public static Timer getTimer(AlarmsSettingFragment fragment) {
		return fragment.syncTimer;
	}

	/**
	 * Replaces the stored reference only. A timer already stored is not cancelled by this call.
	 */
	public static void setTimer(AlarmsSettingFragment fragment, Timer timer) {
		fragment.syncTimer = timer;
	}

	public static ProgressDialog getProgressDialog(AlarmsSettingFragment fragment) {
		return fragment.progressDialog;
	}

	/**
	 * Unlike the end of syncAlarmsToBand, this does not switch threads. It has to be called on the
	 * UI thread.
	 */
	public void onAlarmSyncFinished() {
		showSavedDialog();
	}

	/**
	 * Listener class to handle Alarm setting screen actions.
	 */
	public static class AlramsOnClickListener implements View.OnClickListener {
		
		/** The fragment. */
		public final AlarmsSettingFragment fragment;

		/** The position. */
		public int position;
		
		/**
		 * Instantiates a new alarms on click listener.
		 *
		 * @param alarmsSettingFragment the alarms setting fragment
		 * @param i the Integer value
		 */
		public AlramsOnClickListener(AlarmsSettingFragment alarmsSettingFragment, int i) {
			// position is the row and alarm index from bindViews. It selects both the child view
			// and the entry in the fragment's arrays.
			this.fragment = alarmsSettingFragment;
			this.position = i;
		}

		@Override
		public void onClick(View v) {
			// Before any case runs, the fragment's shared view fields are repointed to this row.
			// The cases below, the label dialog and TimeSetListener, which receives this listener,
			// therefore act on the clicked row.
			this.fragment.expandLayout = (LinearLayout) fragment.alarmContainer
					.getChildAt(position).findViewById(R.id.hiddenAlarmLinear);
			this.fragment.expandButton = (ImageButton) fragment.alarmContainer
					.getChildAt(position)
					.findViewById(R.id.alarmsImageButton);
			this.fragment.timeText = (TextView) fragment.alarmContainer
					.getChildAt(position).findViewById(R.id.alarmsTimeText);
			this.fragment.spinner = (Spinner) fragment.alarmContainer
					.getChildAt(position)
					.findViewById(R.id.alarmsReminderSpinner);
			this.fragment.nameText = (TextView) fragment.alarmContainer
					.getChildAt(position).findViewById(R.id.alarmHiddenNameText);
			this.fragment.labelText = (TextView) fragment.alarmContainer
					.getChildAt(position).findViewById(R.id.textView4);
			
			
			// rows
			this.fragment.row1 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearSunday);
			this.fragment.row2 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearMonday);
			this.fragment.row3 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearTuesday);
			this.fragment.row4 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearWednesday);
			this.fragment.row5 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearThursday);
			this.fragment.row6 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearFriday);
			this.fragment.row7 = (RelativeLayout) fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmsLinearSaturday);
			
			this.fragment.dayBox1 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmSundayCheckBox);
			this.fragment.dayBox2 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmMondayCheckBox);
			this.fragment.dayBox3 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmTuesdayCheckBox);
			this.fragment.dayBox4 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmWednesdayCheckBox);
			this.fragment.dayBox5 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmThursdayCheckBox);
			this.fragment.dayBox6 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmFridayCheckBox);
			this.fragment.dayBox7 = (CheckBox) this.fragment.alarmContainer.getChildAt(position).findViewById(R.id.alarmSaturdayCheckBox);
			
			switch (v.getId()) {


			case R.id.alarmsImageButton:
				// expanded is one flag for all rows. Example: after row 2 is expanded the flag is
				// true, so tapping row 5's arrow takes the collapse branch for row 5 and sets the
				// flag back to false.
				if (this.fragment.expanded == true) {
					new ExpandCollapseAnimation(
							this.fragment.expandLayout,0,0);
					
					this.fragment.expandButton
							.setImageResource(R.drawable.down_arrow);
					this.fragment.expanded = false;
				} else {
					new ExpandCollapseAnimation(
							this.fragment.expandLayout,1000,1);
					this.fragment.expandButton.setImageResource(R.drawable.up_arrow);
					this.fragment.expanded = true;
				}

				break;
			case R.id.alarmsTimeText:

				// time picker
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);

				TimePickerDialog timePickerDialog = new TimePickerDialog(
						this.fragment.activity, new TimeSetListener(this),
						hour, minute, true);

				timePickerDialog.setTitle(this.fragment.getResources().getString(R.string.ALARM));

				timePickerDialog.show();
				break;
			case R.id.alarmsLinearSunday:

				// Each day row toggles its box and the matching dayFlags entry together, keeping
				// the box and the flag in step. Index 0 is Sunday and index 6 is Saturday, as in
				// onResume and the band encoding.
				if (this.fragment.dayBox1.isChecked()) {
					this.fragment.dayBox1.setChecked(false);
					this.fragment.dayFlags[position][0] = 0;
				} else {
					this.fragment.dayBox1.setChecked(true);
					this.fragment.dayFlags[position][0] = 1;
				}
				
				break;
			case R.id.alarmsLinearMonday:
				
				if (this.fragment.dayBox2.isChecked()) {
					this.fragment.dayBox2.setChecked(false);
					this.fragment.dayFlags[position][1] = 0;
				} else {
					this.fragment.dayBox2.setChecked(true);
					this.fragment.dayFlags[position][1] = 1;
				}

				break;
			case R.id.alarmsLinearTuesday:
				
				if (this.fragment.dayBox3.isChecked()) {
					this.fragment.dayBox3.setChecked(false);
					this.fragment.dayFlags[position][2] = 0;
				} else {
					this.fragment.dayBox3.setChecked(true);
					this.fragment.dayFlags[position][2] = 1;
				}

				break;
			case R.id.alarmsLinearWednesday:
				
				if (this.fragment.dayBox4.isChecked()) {
					this.fragment.dayBox4.setChecked(false);
					this.fragment.dayFlags[position][3] = 0;
				} else {
					this.fragment.dayBox4.setChecked(true);
					this.fragment.dayFlags[position][3] = 1;
				}

				break;
			case R.id.alarmsLinearThursday:
				
				if (this.fragment.dayBox5.isChecked()) {
					this.fragment.dayBox5.setChecked(false);
					this.fragment.dayFlags[position][4] = 0;
				} else {
					this.fragment.dayBox5.setChecked(true);
					this.fragment.dayFlags[position][4] = 1;
				}

				break;
			case R.id.alarmsLinearFriday:
				
				if (this.fragment.dayBox6.isChecked()) {
					this.fragment.dayBox6.setChecked(false);
					this.fragment.dayFlags[position][5] = 0;
				} else {
					this.fragment.dayBox6.setChecked(true);
					this.fragment.dayFlags[position][5] = 1;
				}

				break;
			case R.id.alarmsLinearSaturday:
				
				if (this.fragment.dayBox7.isChecked()) {
					this.fragment.dayBox7.setChecked(false);
					this.fragment.dayFlags[position][6] = 0;
				} else {
					this.fragment.dayBox7.setChecked(true);
					this.fragment.dayFlags[position][6] = 1;
				}

				break;
				
			case R.id.alarmHiddenNameText:
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this.fragment.activity);

	           // Set an EditText view to get user input 
	           InputFilter[] filters = new InputFilter[1];
	           // Labels are limited to 10 characters.
	           filters[0] = new InputFilter.LengthFilter(10);
	           final EditText inputText = new EditText(this.fragment.activity);
	           inputText.setHint(this.fragment.getResources().getString(R.string.string_enter_label));
	           inputText.setFilters(filters);
	           alert.setView(inputText);

	           alert.setPositiveButton(this.fragment.getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	               
	        	   // nameText was repointed to this row at the start of onClick. Writing
	        	   // labels[position] as well is what makes the next save store the new label.
	        	   fragment.nameText.setText(inputText.getText().toString());
	        	   
	        	   fragment.labels[position] = inputText.getText().toString(); 
	           		
	           }
	           });

	           // Cancel leaves both the shown label and labels unchanged.
	           alert.setNegativeButton(this.fragment.getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	         // Canceled.
	             }
	       });
		
			if (alert != null) {
				// No dialog is shown while the activity is finishing.
				if (!fragment.activity.isFinishing()) {
					alert.show();
				}
			}
			   break;
			default:
				break;
			}
		}

	}
}
