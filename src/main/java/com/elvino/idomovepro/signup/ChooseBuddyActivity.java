/*
 * Sign-up step that collects a buddy name and a skin picked from an EcoGallery. It merges them
 * into the personal information passed in the "person" extra and sends it all through
 * CommonResponseModel.requestCommonResponse. While the request runs, onUpdate shows a progress
 * dialog. A reply with r "1" in onFailure stores the data in the database and the "userId"
 * preferences, then opens ActivitytTrackerActivity. Height and weight are each sent and stored as
 * the value and its scale joined by a space.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customview.buddyanim.EcoGallery;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ChooseBuddyCheck;
import unnamed.CrashReporter;
import unnamed.ImageGridAdapter;
import unnamed.RestCallback;

public class ChooseBuddyActivity extends Activity implements View.OnClickListener, RestCallback {

	private EcoGallery skinGallery;
	private Button saveButton;
	private EditText buddyNameInput;
	private ProgressDialog progress;
	private SharedPreferences prefs;
	private String[] skinNames;
	/**
	 * Filled only from the intent's "person" extra; collectBuddyInfo writes the buddy fields into
	 * it and savePersonalInfo reads it back.
	 */
	private PersonalInformationLocalModel personalInfo;
	/**
	 * Loaded from the database by user id only when the intent carries no extras.
	 */
	private GetPersonalInformationModel personalInformation;
	private DatabaseHelper database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = DatabaseHelper.getInstance(this);
		prefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
		if (getIntent().getExtras() != null) {
			// Any object under "person" is cast here, so the caller must put a
			// PersonalInformationLocalModel there.
			personalInfo = (PersonalInformationLocalModel) getIntent()
					.getExtras().getSerializable("person");
		} else {
			personalInformation = database.loadPersonalInformation(prefs
					.getString("userId", null));
			applyPersonalInfo(personalInformation);
		}
		setTitle(getResources().getString(R.string.title_activity_choose_buddy));
		setContentView(R.layout.activity_choose_buddy);

		initViews();
		onClickListners();
		restoreState();
		initTracking();
	}

	private void applyPersonalInfo(GetPersonalInformationModel person) {

	}

	private void restoreState() {

	}

	private void initViews() {
		// Reads the same "userId" preferences file already opened in onCreate.
		prefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
		progress = new ProgressDialog(this);
		progress.setMessage(getResources()
				.getString(R.string.progress_loading));
		progress.setCancelable(false);
		saveButton = (Button) findViewById(R.id.save);
		buddyNameInput = (EditText) findViewById(R.id.input_name);
		skinGallery = (EcoGallery) findViewById(R.id.buddy_gallery);
		// Skins are looked up as skinNames[selectedPosition], so the gallery's positions must stay
		// within this array's length or the lookup throws.
		skinNames = getResources().getStringArray(R.array.skinNames);
		skinGallery.setAdapter(new ImageGridAdapter(this));
		
		// The gallery starts at position 2, so if the user never swipes, skinNames[2] is the skin
		// sent and saved.
		selectSkin(2);
	}

	private void selectSkin(int position) {
		skinGallery.setSelection(position);

	}

	private void onClickListners() {
		saveButton.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		if (AppUtils.isNetworkAvailable(this)) {
			switch (v.getId()) {
			case R.id.save:
				validateBuddyName();
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.alert_network_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void validateBuddyName() {
		boolean isValidBuddyName = true;
		boolean isValidSkin = true;

		// Whitespace-only names count as empty: the field is cleared and an error is set using the
		// screen's title string. isValidSkin never changes, so only the name decides whether the
		// form is sent.
		if (buddyNameInput.getText().toString().trim().isEmpty()) {
			isValidBuddyName = false;
			buddyNameInput.setText("");
			buddyNameInput.setError(getString(R.string.title_activity_choose_buddy));
		}

		if (isValidBuddyName && isValidSkin)
			collectBuddyInfo();
	}

	private void collectBuddyInfo() {
		// The name is stored untrimmed; only the emptiness check trims it.
		personalInfo.setBuddyName(buddyNameInput.getText().toString());
		personalInfo.setBuddyType(skinNames[skinGallery.getSelectedPosition()]);
		submitPersonalInfo(personalInfo);
	}

	private void submitPersonalInfo(PersonalInformationLocalModel info) {
		// Name and skin are read from the views again rather than from info; they match because
		// collectBuddyInfo has just copied them in. For example, height 170 with scale "cm" is
		// sent as "170 cm".
		CommonResponseModel.requestCommonResponse(this, this,
				prefs.getString("userId", null), info.getDob(),
				info.getGender(),
				info.getHeight() + " " + info.getHeightScale(),
				info.getWeight() + " " + info.getWeightScale(), buddyNameInput
						.getText().toString(), skinNames[skinGallery.getSelectedPosition()]);
	}

	@Override
	public void onSuccess(Bundle values) {
		if (progress.isShowing())
			progress.dismiss();
		Toast.makeText(this, getResources().getString(R.string.alert_success),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Bundle values) {
		CommonResponseModel commonResponseModel = new CommonResponseModel();
		Serializable object = values.getSerializable("object");
		if (object instanceof CommonResponseModel) {
			commonResponseModel = (CommonResponseModel) object;
			// For r "2", the dialog appears and the else branch below also toasts the same
			// message.
			if (commonResponseModel.getR().equalsIgnoreCase(
					"2")) {
				AppUtils.showConfirmDialog(this, getResources().getString(
						R.string.alert_fail), commonResponseModel.getM(), true);
			}

			if (commonResponseModel.getR().equalsIgnoreCase(
					"1")) {
				// The data is saved before navigating. This activity is not finished, so it stays
				// on the back stack under the tracker screen.
				savePersonalInfo();
				if (progress.isShowing())
					progress.dismiss();
				startActivity(new Intent(this, ActivitytTrackerActivity.class));
			} else {
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(this, commonResponseModel.getM().toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void savePersonalInfo() {

		database.updateUserInfo(prefs.getString("userId", null),
				personalInfo.getDob(), personalInfo.getBuddyName(),
				personalInfo.getGender(), personalInfo.getHeight() + " "
						+ personalInfo.getHeightScale(),
				personalInfo.getWeight() + " " + personalInfo.getWeightScale(),
				personalInfo.getBuddyType());
		// Two separate edits are each applied, storing the skin name and its gallery index, the
		// index as a string.
		prefs.edit()
				.putString("skin", skinNames[skinGallery.getSelectedPosition()])
				.apply();
		prefs.edit()
				.putString("skin_index", String.valueOf(skinGallery.getSelectedPosition()))
				.apply();
	}

	@Override
	public void onUpdate(Bundle values) {
		// The dialog's message and cancelable flag were set once in initViews, so only show is
		// needed here.
		if (null != progress && !isFinishing()) {
			progress.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent personalInfoIntent = new Intent();
		personalInfoIntent.putExtra("isFromEditProfile", false);
		personalInfoIntent.putExtra("person", personalInfo);
	}

	private void checkForUpdate() {
		Analytics.register(this, "YOUR_APP_ID", new ChooseBuddyCheck(this));
	}

	private void initTracking() {
		CrashReporter.register(this, "YOUR_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the Analytics registration repeats each time the screen comes
		// back.
		checkForUpdate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session runs from here until onStop ends it.
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
