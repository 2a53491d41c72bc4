/*
 * Lets the user choose one of three subscription plans and submit it. A predefined plan opens
 * PaymentActivity directly. A coupon plan sends the coupon code with today's date, and a custom
 * plan sends an amount of at least 500 with the date, both through CommonResponseModel with this
 * activity as RestCallback. The server reply arrives in onFailure, where r "1" records the chosen
 * plan in the local database and opens the tracker setup screen. The user id comes from the
 * preference file "userId", loaded into userPrefs on submit, and the reply handler relies on it.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.PaymentActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;

import java.io.Serializable;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.RestCallback;
import unnamed.SubscriptionPlanValidator;
import unnamed.ZeroPrefixWatcher;

public class SubscriptionPlanActivity extends Activity implements
		View.OnClickListener, RestCallback {

	private Button button_sub;
	private RadioButton radioButton1, radioButton2, radioButton3;
	private EditText editTextCoupon, editTextAmount;
	private ProgressDialog progressDialog;
	private TextView textFree;
	private SharedPreferences userPrefs;

	private DatabaseHelper mDatabaseHelper;

	/**
	 * Static accessor that exposes the amount field to other classes when given the activity.
	 */
	public static EditText getAmountEditText(SubscriptionPlanActivity sap) {
		return sap.editTextAmount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(
				R.string.heading_subscription_plan_activity_title));
		setContentView(R.layout.activity_subscription_plan);

		initViews();
		onClickListners();
		startAnalytics();
	}

	private void initViews() {
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getResources().getString(
				R.string.progress_dialog_message));
		this.progressDialog.setCancelable(false);
		button_sub = (Button) findViewById(R.id.button_sub);
		radioButton1 = (RadioButton) findViewById(R.id.RadioButton01);
		radioButton2 = (RadioButton) findViewById(R.id.RadioButton02);
		radioButton3 = (RadioButton) findViewById(R.id.RadioButton03);
		editTextCoupon = (EditText) findViewById(R.id.edit_text_coupon);
		editTextAmount = (EditText) findViewById(R.id.edit_text_amount);
		textFree = (TextView) findViewById(R.id.text_free);
	}

	private void onClickListners() {
		textFree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppUtils.showConfirmDialog(
						SubscriptionPlanActivity.this,
						SubscriptionPlanActivity.this.getResources()
								.getString(R.string.message_order_summary),
						SubscriptionPlanActivity.this.getResources().getString(
								R.string.message_submit_thanks), false);

			}
		});
		editTextAmount.addTextChangedListener(new ZeroPrefixWatcher(this));
		button_sub.setOnClickListener(this);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Internet connection check
		if (AppUtils.isNetworkAvailable(SubscriptionPlanActivity.this)) {

			switch (view.getId()) {
			case R.id.button_sub:
				submitSubscription();
				break;

			case R.id.RadioButton01:
				selectPlan(R.id.RadioButton01);
				break;

			case R.id.RadioButton02:
				selectPlan(R.id.RadioButton02);
				break;
			case R.id.RadioButton03:
				selectPlan(R.id.RadioButton03);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(
					SubscriptionPlanActivity.this,
					getResources()
							.getString(R.string.message_check_internet_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps exactly one of the three buttons checked. Choosing coupon or custom amount also sets
	 * the soft keyboard state to always hidden, while the first option leaves the mode as it was.
	 */
	private void selectPlan(int radioButton) {
		switch (radioButton) {
		case R.id.RadioButton01:
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			radioButton3.setChecked(false);
			break;
		case R.id.RadioButton02:
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
			radioButton3.setChecked(false);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		case R.id.RadioButton03:
			radioButton1.setChecked(false);
			radioButton2.setChecked(false);
			radioButton3.setChecked(true);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		default:
			break;
		}

	}

	private void submitSubscription() {
		// Validate form
		boolean isValid = false;
		// userPrefs is loaded here before any request is sent, and saveSelectedPlan depends on
		// that when the reply arrives.
		userPrefs = getSharedPreferences("userId", MODE_PRIVATE);
		int planTypeCheck = getSelectedPlanType();
		// planTypeCheck 0 mean first radio button is on
		// planTypeCheck 1 mean second radio button is on
		// planTypeCheck 2 mean third radio button is on
		if (planTypeCheck == 0) {
			// The predefined plan needs no validation and sends no request from here; the user
			// goes straight to PaymentActivity.
			startActivity(new Intent(SubscriptionPlanActivity.this,
					PaymentActivity.class));
		} else if (planTypeCheck == 1) {

			if (editTextCoupon.getText().toString().isEmpty()) {

				editTextCoupon.setError(getString(R.string.message_coupon));
			} else {
				isValid = true;
			}

			if (isValid) {
				// This overload takes the date before the callback and the coupon last, whereas
				// the custom-amount call below uses a different argument order, so the two calls
				// must not be swapped.
				CommonResponseModel.requestForSubScription(this,
						currentDate(), SubscriptionPlanActivity.this,
						userPrefs.getString("userId", null),
						editTextCoupon.getText().toString());
			}

		} else if (planTypeCheck == 2) {

			// The checks run in order and stop at the first failure: empty, a minus sign or comma,
			// not a positive int, then below 500. For example, "12.5" fails as non-numeric, "450"
			// fails the last check, and "500" passes.
			if (editTextAmount.getText().toString().trim().length() == 0) {
				editTextAmount.setError(getString(R.string.message_amount));
			} else if (editTextAmount.getText().toString().trim().contains("-") || editTextAmount.getText().toString().trim().contains(",")) {
				editTextAmount.setError(getString(R.string.message_amount));
			}
			else if(isNonPositiveAmount(editTextAmount.getText().toString())){
				editTextAmount.setError(getString(R.string.message_amount));
			}
			else {
				// parseInt cannot throw here because isNonPositiveAmount has already parsed the
				// same string successfully.
				if (Integer.parseInt(editTextAmount.getText().toString()) < 500) {
					editTextAmount.setError(getString(R.string.message_amount));

				} else {
					isValid = true;

				}
			}

			if (isValid) {

				// Argument order here is callback, user id, amount, then date.
				CommonResponseModel.requestForSubScription(this,
						SubscriptionPlanActivity.this,
						userPrefs.getString("userId", null), editTextAmount
								.getText().toString(),
						SubscriptionPlanActivity.this.currentDate());
			}
		}

	}

	/**
	 * Formats the device's local date as year-month-day with a two-digit month and day;
	 * Calendar.MONTH is zero-based, so index 2 becomes "03", and day 7 becomes "07".
	 */
	private String currentDate() {
		Calendar c = Calendar.getInstance();
		int yearInt = c.get(Calendar.YEAR);
		int monthInt = c.get(Calendar.MONTH) + 1;
		int dayInt = c.get(Calendar.DAY_OF_MONTH);
		String dateStr = null;

		String yearString = String.valueOf(yearInt);
		String monthString = String.valueOf(monthInt);
		String dayString = String.valueOf(dayInt);
		if (monthString.length() == 1) {
			monthString = "0" + monthString;
		}
		if (dayString.length() == 1) {
			dayString = "0" + dayString;
		}
		dateStr = yearString + "-" + monthString + "-" + dayString;
		return dateStr;
	};

	/**
	 * Returns true for anything Integer.valueOf rejects, including decimals, surrounding spaces
	 * and values beyond the int range, and also for zero and negatives.
	 */
	private boolean isNonPositiveAmount(String string) {

		int number;
		try {
			number = Integer.valueOf(string);
		} catch (NumberFormatException e) {
			return true;
		}
		if (number <= 0) {

			return true;
		}
		return false;
	}

	/**
	 * Maps the checked button to 0, 1 or 2; with none checked it returns 0, so a submit then goes
	 * to payment.
	 */
	private int getSelectedPlanType() {

		int planType = 0;
		if (radioButton1.isChecked()) {
			planType = 0; // predefined
		} else if (radioButton2.isChecked()) {
			planType = 1; // coupon
		} else if (radioButton3.isChecked()) {
			planType = 2; // user define

		}
		return planType;
	}

	@Override
	public void onSuccess(Bundle savedState) {

		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		 Toast.makeText(SubscriptionPlanActivity.this,
		 getResources().getString(R.string.message_api_success),
		 Toast.LENGTH_LONG).show();

	}

	@Override
	public void onFailure(Bundle savedState) {

		new CommonResponseModel();
		Serializable obj = savedState.getSerializable("object");
		if (obj instanceof CommonResponseModel) {
			CommonResponseModel responseModel = (CommonResponseModel) obj;

			if (responseModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(SubscriptionPlanActivity.this,
						getResources().getString(R.string.dialog_title),
						responseModel.getM(), true);
			}
			if (responseModel.getR().equalsIgnoreCase("1")) {
				// The plan type is read from the radio buttons when the reply arrives, so it
				// reflects whichever button is checked at that moment.
				saveSelectedPlan(getSelectedPlanType());

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Intent nextIntent = new Intent(SubscriptionPlanActivity.this,
						ActivitytTrackerActivity.class);

				startActivity(nextIntent);

			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(SubscriptionPlanActivity.this,
						responseModel.getM().toString(), Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * planType + 1 turns the local codes 0, 1 and 2 into "1", "2" and "3"; if the preference holds
	 * no id, null is passed through as the user id.
	 */
	private void saveSelectedPlan(int planType) {

		// The plan is stored under the server's codes: radio 1 (coupon) as "2", radio 2 (own
		// target) as "3", for the id kept in preference file "userId".
		mDatabaseHelper.updateSubscriptionPlan(userPrefs.getString("userId", null),
				String.valueOf(planType + 1));
	}

	@Override
	public void onUpdate(Bundle savedState) {
		// Shown when a request starts; skipped once the activity is finishing.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
		}

	}

	private void startOptionalSdk() {
		// Called from every onResume, so registration repeats each time the activity comes back to
		// the foreground.
		Analytics.register(this, "APP_ID_PLACEHOLDER",
				new SubscriptionPlanValidator(this));
	}

	private void startAnalytics() {
		CrashReporter.register(this, "APP_ID_PLACEHOLDER");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startOptionalSdk();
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
