/*
 * Collects the goal of a new challenge: a number of moves, a deadline picked from a date dialog,
 * one of three option images and a radio choice. Tapping create checks the moves, date and option,
 * then starts AddChallengerActivity with request code 200 and passes the values as extras. When
 * that activity returns RESULT_OK, this one finishes too. Static accessors expose the inputs and
 * the deadline to code outside the class.
 */
package com.elvino.idomovepro.challenge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customfonts.RalewayRegularButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.CreateChallengeDateListener;
import unnamed.CreateChallengeItemBase;
import unnamed.LeadingZeroTextWatcher;

public class CreateChallengeActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Today's date, read each time the date field is tapped and used as both the picker's starting
	 * date and its minimum.
	 */
	int selectedYear, selectedMonth, selectedDay;
	private ImageView option1Image, option2Image, option3Image;
	private RalewayRegularButton submitButton;
	private EditText dateInput, movesInput;
	private RadioGroup modeGroup;
	/**
	 * mode stays null until an option image is tapped; within this class, deadline is assigned
	 * only by setDeadline.
	 */
	private String deadline, moves, mode, activityType;

	/**
	 * These static accessors expose private fields to code outside the class; setDeadline returns
	 * the value it assigns.
	 */
	public static EditText getMovesInput(
			CreateChallengeActivity createChallengeActivity) {
		return createChallengeActivity.movesInput;
	}

	public static String setDeadline(
			CreateChallengeActivity createChallengeActivity, String date) {
		return createChallengeActivity.deadline = date;
	}

	public static EditText getDateInput(
			CreateChallengeActivity createChallengeActivity) {
		return createChallengeActivity.dateInput;
	}

	public static String getDeadline(
			CreateChallengeActivity createChallengeActivity) {
		return createChallengeActivity.deadline;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_challenge_activity);
		// enable action bar back button
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.set_challenge_goal));
		initViews();
		onClickListners();
		initTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics.load runs on every resume, not only when the activity is created.
		loadAd();
	}

	private void onClickListners() {
		submitButton.setOnClickListener(this);
		movesInput.setOnClickListener(this);
		dateInput.setOnClickListener(this);
		option1Image.setOnClickListener(this);
		option2Image.setOnClickListener(this);
		option3Image.setOnClickListener(this);
		movesInput.addTextChangedListener(new LeadingZeroTextWatcher(this));
	}

	private void initViews() {
		submitButton = (RalewayRegularButton) findViewById(R.id.createButton);
		movesInput = (EditText) findViewById(R.id.movesEdittext);
		dateInput = (EditText) findViewById(R.id.selectDateEdittext);
		option1Image = (ImageView) findViewById(R.id.option1Image);
		option2Image = (ImageView) findViewById(R.id.option2Image);
		option3Image = (ImageView) findViewById(R.id.option3Image);
		modeGroup = (RadioGroup) findViewById(R.id.modeGroup);
	}

	private void loadAd() {
		Analytics.load(this, "YOUR_APP_KEY",
				new CreateChallengeItemBase(this));
	}

	private void initTracking() {
		CrashReporter.register(this, "YOUR_APP_KEY");
	}

	// handles clicks on the views
	@Override
	public void onClick(View v) {
		// Without a network every click, including the option images and the date field, only
		// shows a toast.
		if (AppUtils.isNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.option1Image:
				option1Image.setBackground(getResources().getDrawable(
						R.drawable.selected_circle));
				option2Image.setBackground(null);
				option3Image.setBackground(null);
				// Each option image highlights itself, clears the other two and sets mode to "1",
				// "2" or "3".
				mode = String.valueOf(1);
				break;
			case R.id.option2Image:
				option1Image.setBackground(null);
				option2Image.setBackground(getResources().getDrawable(
						R.drawable.selected_circle));
				option3Image.setBackground(null);
				mode = String.valueOf(2);
				break;
			case R.id.option3Image:
				option1Image.setBackground(null);
				option2Image.setBackground(null);
				option3Image.setBackground(getResources().getDrawable(
						R.drawable.selected_circle));
				mode = String.valueOf(3);
				break;
			case R.id.selectDateEdittext:
				if (getCurrentFocus() != null
						&& getCurrentFocus() instanceof EditText) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getDateInput(CreateChallengeActivity.this)
									.getWindowToken(), 0);
				}
				// The field is emptied on each tap, so the create check fails unless a date is
				// picked again.
				getDateInput(CreateChallengeActivity.this).setText("");
				getDateInput(CreateChallengeActivity.this).clearFocus();
				final Calendar c = Calendar.getInstance();
				selectedYear = c.get(Calendar.YEAR);
				selectedMonth = c.get(Calendar.MONTH);
				selectedDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(this,
						new CreateChallengeDateListener(this), selectedYear,
						selectedMonth, selectedDay);
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				c.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				Date date1 = c.getTime();
				// The minimum date is the start of today (a later time of day makes the picker's
				// calendar throw), so past days cannot be picked but today can.
				dialog.getDatePicker().setMinDate((date1.getTime()));
				dialog.show();
				dialog.setCancelable(false);
				break;
			case R.id.createButton:
				// Both flags start true and every check runs without returning early, so a bad
				// form shows all of its messages at once.
				boolean isMovesValid = true;
				boolean isDateValid = true;
				if (getMovesInput(CreateChallengeActivity.this).getText()
						.toString().trim().isEmpty()) {
					getMovesInput(CreateChallengeActivity.this).setText("");
					getMovesInput(CreateChallengeActivity.this).setError(
							getString(R.string.text_moves_error));
					isMovesValid = false;
				} else if (isInvalidMoves(getMovesInput(
						CreateChallengeActivity.this).getText().toString())) {
					getMovesInput(CreateChallengeActivity.this).setText("");
					Toast.makeText(
							this,
							getResources().getString(
									R.string.text_moves_error),
							Toast.LENGTH_SHORT).show();
					isMovesValid = false;
				}
				if (getDateInput(CreateChallengeActivity.this).getText()
						.toString().trim().isEmpty()) {
					getDateInput(CreateChallengeActivity.this).setText("");
					Toast.makeText(
							this,
							getResources().getString(
									R.string.schedule_challenge_warn),
							Toast.LENGTH_SHORT).show();
					isDateValid = false;
				}
				// A missing option marks the form invalid through isMovesValid and highlights the
				// first option image.
				if (mode == null) {
					Toast.makeText(
							this,
							getResources().getString(R.string.challenge_option),
							Toast.LENGTH_SHORT).show();
					option1Image.setBackground(getResources().getDrawable(
							R.drawable.selectedradio));
					isMovesValid = false;
				}
				if (isMovesValid && isDateValid) {
					moves = getMovesInput(CreateChallengeActivity.this)
							.getText().toString();
					// getMode's result goes into the "mode" extra, and the option image number
					// into the "activityType" extra.
					activityType = getMode();
					Intent intent = new Intent(this,
							AddChallengerActivity.class);
					intent.putExtra("deadline", deadline);
					intent.putExtra("mode", activityType);
					intent.putExtra("moves", moves);
					intent.putExtra("activityType", mode);
					// Request code 200 is matched in onActivityResult.
					startActivityForResult(intent, 200);
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.no_internet_connection),
					Toast.LENGTH_SHORT).show();
		}

	}

	// get called when activity result is received
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {

		if(requestCode == 200){

			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}
	
	// returns "2" if the first radio option is checked, else "1"
	private String getMode() {
		int selectedId = modeGroup.getCheckedRadioButtonId();
		View selectedLine = modeGroup.findViewById(selectedId);
		// With no button checked, the id is -1, findViewById returns null and indexOfChild returns
		// -1, so "1" is returned.
		int selectedIndex = modeGroup.indexOfChild(selectedLine);
		return (selectedIndex == 0) ? "2" : "1";

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes without setting a result; every item is reported as handled.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	// checks if moves are negative or zero if true then show warning
	private boolean isInvalidMoves(String s) {
		// Text that does not parse as an int, including values above 2147483647, counts as
		// invalid. "0" and "-5" count as invalid too.
		try {
			if (Integer.valueOf(s) > 0) {
				return false;
			} else {
				return true;
			}
		} catch (NumberFormatException e) {
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session under the flurry_id string, and onStop closes it.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

}
