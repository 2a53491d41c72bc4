/*
 * Plays a level-up animation in a Cocos2d-x GL view above a header text. When opened from a level
 * reminder, the text shows instead how many steps remain to the next level threshold. The skin and
 * animation names come from the "userId" preferences and are passed to LandingActivity.filldata
 * before the Cocos2d-x helper and view are set up. ShowLevelViewRunnable is posted to run four
 * seconds later and reaches the layout through the static getContainer. The button, the back key
 * and the home item each end the whole process.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

import unnamed.ShowLevelViewRunnable;
import unnamed.LevelUpSurfaceView;
import unnamed.SettingsStore;

public class UpdateLevelAnimationActivity extends Activity implements
		View.OnClickListener {

	private Button button;
	private RelativeLayout container;
	private Cocos2dxGLSurfaceView glView;
	private TextView levelText;

	private String anim, skin;
	private SharedPreferences preferences;
	private DatabaseHelper databaseHelper;
	private boolean isFromReminder = false;
	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getActionBar().setDisplayShowHomeEnabled(true);

		getActionBar().setHomeButtonEnabled(true);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null) {
			// The key must match the sender's extra exactly; a missing key reads as false.
			if (getIntent().getExtras().getBoolean("isFromLevelRemider")) {
				isFromReminder = true;
			}
		}
		setContentView(R.layout.activity_cocos2dxtest);

		preferences = getSharedPreferences("userId", 0);

		// These defaults apply when no skin or animation has been saved.
		skin = preferences.getString("skin", "Tony");

		anim = preferences.getString("anim", "LEVEL 1 - Zombie - Adult");

		LandingActivity.filldata(skin, anim);

		Cocos2dxHelper.init(this);

		// initViews must run before setupGlView, which adds the GL view to the container found
		// there.
		initViews();
		setupGlView();

		SettingsStore.setBetaEnabled(true);
	}

	private void initViews() {

		databaseHelper = DatabaseHelper.getInstance(this);
		container = (RelativeLayout) findViewById(R.id.container);
		levelText = (TextView) findViewById(R.id.levelText);
		button = (Button) findViewById(R.id.disconnectButton);

		if (isFromReminder) {

			int remainingLevels = computeRemainingLevels();

			String string = getResources().getString(R.string.reminderMsg);

			String reminderMsg = string + " " + remainingLevels + " "
					+ getResources().getString(R.string.reminderSteps);
			levelText.setText(reminderMsg);
		} else {
			levelText.setText(getResources().getString(
					R.string.levelUptimeHeader));
		}

		button.setOnClickListener(this);
	}

	private int computeRemainingLevels() {
		int stepsAchieved = 0;
		// Both counts are stored as strings; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int targetSteps = Integer.valueOf(databaseHelper.getSubscribedMoves(preferences.getString("userId", null)));
		int level = Integer.valueOf(databaseHelper.getTodaySteps(preferences.getString("userId", null)));

		List<Integer> stepsList = buildLevelThresholds(targetSteps);

		// Takes the first threshold at or above today's steps and returns the gap. With a target
		// of 10000 the thresholds are 1700, 3400, 5000, 6700, 8300, 10000 and 12000, so 4200 steps
		// returns 800. Above 12000 no threshold matches and 0 is returned.
		if (stepsList.get(0) >= level) {

			stepsAchieved = stepsList.get(0) - level;

		} else if (stepsList.get(1) >= level) {

			stepsAchieved = stepsList.get(1) - level;

		} else if (stepsList.get(2) >= level) {

			stepsAchieved = stepsList.get(2) - level;

		} else if (stepsList.get(3) >= level) {

			stepsAchieved = stepsList.get(3) - level;

		} else if (stepsList.get(4) >= level) {

			stepsAchieved = stepsList.get(4) - level;

		} else if (stepsList.get(5) >= level) {

			stepsAchieved = stepsList.get(5) - level;

		} else if (stepsList.get(6) >= level) {

			stepsAchieved = stepsList.get(6) - level;
		}
		return stepsAchieved;

	}

	private List<Integer> buildLevelThresholds(int targetSteps) {
		List<Integer> levelWiseSteps = new ArrayList<Integer>();
		// The cast truncates each fraction of the target toward zero.
		levelWiseSteps.add((int) (0.17 * targetSteps)); // Level1
		levelWiseSteps.add((int) (0.34 * targetSteps)); // Level2
		levelWiseSteps.add((int) (0.5 * targetSteps)); // Level3
		levelWiseSteps.add((int) (0.67 * targetSteps)); // Level4
		levelWiseSteps.add((int) (0.83 * targetSteps)); // Level5
		levelWiseSteps.add((int) (targetSteps)); // Target/Goal
		levelWiseSteps.add((int) (targetSteps * 1.2)); // 20% above the target
		return levelWiseSteps;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.onPause();
		// The GL view is paused together with the Cocos2d-x helper and resumed with it in
		// onResume.
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		glView.onResume();
	}

	public void setupGlView() {
		glView = createGlView();
		container.addView(glView);
		// The renderer is attached after the view has joined the container.
		glView.setCocos2dxRenderer(new Cocos2dxRenderer());
		scheduleAnimationEnd();
	}

	public void scheduleAnimationEnd() {
		Handler handler = new Handler();
		// ShowLevelViewRunnable runs after 4 seconds, through a handler on the thread that calls
		// this method.
		handler.postDelayed(new ShowLevelViewRunnable(this), 4000);
	}

	public Cocos2dxGLSurfaceView createGlView() {

		return new LevelUpSurfaceView(this, this);
	}

	public static RelativeLayout getContainer(
			UpdateLevelAnimationActivity activity) {
		return activity.container;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disconnectButton:
			// Kills the whole app process rather than finishing only this activity; the back key
			// and the home item do the same.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;

		}

	}

	@Override
	public void onBackPressed() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}

		// Returns true for every item, so no item reaches the default handling.
		return true;
	}

}
