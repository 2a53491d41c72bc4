/*
 * Shows the signed-in user's profile (buddy name, activity level, age from date of birth, gender,
 * height and weight) with an edit action in the options menu and a change-password link. onAttach
 * stores the host activity, and onCreateView later uses it to bind views, choose a skin image from
 * the stored skin index, and hide the change-password button for account type "1". Each onResume
 * reloads the personal-information record from DatabaseHelper, keyed by the "userId" preference,
 * and writes its fields into the views. Both SharedPreferences fields read the same "userId"
 * preferences file.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.signin.ChangePasswordActivity;
import com.elvino.idomovepro.signup.PersonalInformationActivity;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.TagLogger;

public class FragmentPersonal extends Fragment implements View.OnClickListener {

	ImageView skinImage;

	private TextView buddyNameView, animLevelView, dobView, heightView,
			weightView, genderView;

	Button changePasswordButton;

	private DatabaseHelper databaseHelper;

	GetPersonalInformationModel personalInfoModel;

	RelativeLayout headerLayout, footerLayout;

	ImageView logoImage;

	SharedPreferences userPrefs;

	private SharedPreferences preferences;
	Activity activity;

	/**
	 * Indexed by the "skin_index" preference. bindViews falls back to a fixed drawable when the
	 * index is outside 0 to length-1, for example 18 with these 18 entries.
	 */
	int[] skinDrawables = { 2130837675, 2130837685, 2130837686, 2130837687,
			2130837688, 2130837689, 2130837690, 2130837691, 2130837692,
			2130837676, 2130837677, 2130837678, 2130837679, 2130837680,
			2130837681, 2130837682, 2130837683, 2130837684 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This relies on onAttach having already set activity, which the fragment lifecycle runs
		// before onCreateView.
		activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		View rootView = inflater.inflate(R.layout.fragment_personal_my_account,
				container, false);

		// bindViews must run before setListeners, because setListeners attaches the click listener
		// to the button that bindViews looks up.
		bindViews(rootView);
		setListeners(rootView);
		setupDefaults();
		// Increments the mode counter held in AppUtils each time this view is created.
		AppUtils.setMode((AppUtils.getMode() + 1));
		setHasOptionsMenu(true);
		databaseHelper = DatabaseHelper.getInstance(activity);
		userPrefs = activity
				.getSharedPreferences("userId", 0);
		TagLogger.info(
				"--------------------------account type-----------------",
				"------------------ "
						+ databaseHelper.getSubscriptionPlanId(userPrefs
								.getString("userId", null))
						+ "  -----------------------");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreateView means that returning from the edit screen
		// opened by openEditProfile shows the updated record.
		loadPersonalInfo();
		displayInfo(personalInfoModel);
	}

	private void displayInfo(GetPersonalInformationModel model) {

		buddyNameView.setText(model.getMyAccount().getBuddy_name());
		// When no level has been stored, the level-1 label is used.
		String anim = preferences.getString("anim",
				"LEVEL 1 - Zombie - Adult");

		anim = getLevel(anim);
		animLevelView.setText(anim);
		String dob = model.getPersonalInfo().getDob();
		dobView.setText(numberOfYears(dob));

		// Any gender value other than m or M, including an empty one, is shown with the fStr
		// string.
		if (model.getMyAccount().getGender().equalsIgnoreCase("m")) {
			genderView.setText(this.getResources().getString(R.string.mStr));
		} else {
			genderView.setText(this.getResources().getString(R.string.fStr));
		}
		heightView.setText(model.getMyAccount().getHeight()
				.toLowerCase());
		weightView.setText(model.getMyAccount().getWeight()
				.toLowerCase());

	}

	/**
	 * Maps the stored full level label to the short name shown on screen; for example "LEVEL 4 -
	 * Sporty" gives "SPORTY". An unrecognized label yields an empty string, which blanks the level
	 * view.
	 */
	private String getLevel(String anim) {
		String levelName = "";
		switch (anim) {

		case "LEVEL 1 - Zombie - Adult":
			levelName = "Zombie";
			break;

		case "LEVEL 2 - Couch potato":
			levelName = "COUCH POTATO";
			break;

		case "LEVEL 3 - Awake":
			levelName = "AWAKE";
			break;

		case "LEVEL 4 - Sporty":
			levelName = "SPORTY";
			break;

		case "LEVEL 5 - Star":
			levelName = "STAR";
			break;

		case "LEVEL 6 - Hero":
			levelName = "HERO";
			break;

		case "LEVEL 7 - Super Hero":
			levelName = "SUPER HERO";
			break;

		default:
			break;
		}
		return levelName;
	}

	private CharSequence numberOfYears(String dob) {
		// Expects year, month and day separated by hyphens, year first. A value with fewer than
		// three parts, or with a non-numeric part, throws.
		String str[] = dob.split("-");

		int year = Integer.parseInt(str[0]);
		int month = Integer.parseInt(str[1]);
		int day = Integer.parseInt(str[2]);

		Calendar birth = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		// The stored month is one-based while Calendar months are zero-based, so one is
		// subtracted before it is passed to Calendar.
		birth.set(year, month - 1, day);

		// Example: dob 1990-06-15 on 2024-03-10. Birth becomes 15 June 1990 and today stays 10
		// March 2024, so 2024 - 1990 = 34.
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

		// If this year's birthday has not been reached, subtract one. In the example, March is
		// before June, which gives 33.
		if (AppUtils.isBeforeBirthday(today, birth)) {
			age--;
		}

		String ageS = String.valueOf(age);
		return ageS + " Years";
	}

	private void loadPersonalInfo() {
		// The newly built model is replaced at once by whatever loadPersonalInformation returns
		// for the stored user id, and displayInfo needs that result to be non-null.
		personalInfoModel = new GetPersonalInformationModel();
		personalInfoModel = databaseHelper
				.loadPersonalInformation(preferences.getString(
						"userId", null));
	}

	private void bindViews(View view) {
		databaseHelper = DatabaseHelper.getInstance(activity);
		preferences = activity.getSharedPreferences(
				"userId", 0);
		skinImage = (ImageView) view.findViewById(R.id.skin_image);

		// The skin index is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException.
		String skin = preferences.getString("skin_index", "0");
		if ((Integer.parseInt(skin) >= 0)
				&& (Integer.parseInt(skin) < skinDrawables.length)) {
			skinImage.setImageResource(skinDrawables[Integer.parseInt(skin)]);
		} else {
			skinImage.setImageResource(R.drawable.ic_bigone);
		}

		buddyNameView = (TextView) view.findViewById(R.id.buddy_name_settings);
		animLevelView = (TextView) view.findViewById(R.id.anim_level_settings);
		dobView = (TextView) view
				.findViewById(R.id.account_dob_value_textview);
		genderView = (TextView) view
				.findViewById(R.id.account_gender_value_textview);
		heightView = (TextView) view
				.findViewById(R.id.account_your_height_value_textview);
		weightView = (TextView) view
				.findViewById(R.id.account_your_weight_value_textview);

		changePasswordButton = (Button) view
				.findViewById(R.id.account_change_password_link_button);
		// Accounts whose type compares equal to "1", ignoring case, get no change-password link.
		if (databaseHelper.getAccountType(
				preferences.getString("userId", null))
				.equalsIgnoreCase("1")) {
			changePasswordButton.setVisibility(View.GONE);
		}
		headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
		logoImage = (ImageView) view.findViewById(R.id.logo_img);
		footerLayout = (RelativeLayout) view.findViewById(R.id.footer_layout);

	}

	private void setListeners(View view) {

		changePasswordButton.setOnClickListener(this);

	}

	private void setupDefaults() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_change_password_link_button:
			startActivity(new Intent(activity, ChangePasswordActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for a passcode in a text field. On OK, a case-insensitive match against a fixed value
	 * sets isFacebookSharingEnable in the userId preferences and dismisses the dialog. A mismatch
	 * shows a toast and leaves the flag unchanged.
	 */
	private void showPasscodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Facebook Sharing");
		builder.setMessage("Please enter the passcode to enable this feature");

		final EditText passcodeEditText = new EditText(activity);
		builder.setView(passcodeEditText);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (passcodeEditText.getText().toString()
						.equalsIgnoreCase("idomove2014")) {
					userPrefs.edit()
							.putBoolean("isFacebookSharingEnable", true)
							.apply();

					dialog.dismiss();

				} else {
					Toast.makeText(activity,
							"Please enter the correct passcode",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void releaseResources() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_edit_profile, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem moreMenu = menu.findItem(R.id.action_edit);
		// The edit action is made visible each time the menu is prepared.
		moreMenu.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true when the edit action consumed the selection. Other items take the
		// superclass result.
		boolean flag = true;
		switch (item.getItemId()) {

		case R.id.action_edit:
			openEditProfile();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private void openEditProfile() {
		Intent intent = new Intent(activity, PersonalInformationActivity.class);
		intent.putExtra("isFromEditProfile", true);
		// The profile screen is told through the extra that it is editing an existing profile. The
		// changed data is read again by onResume when this fragment returns to the foreground.
		startActivityForResult(intent,
				11111);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the view, database and preference lookups in onCreateView and the later
		// callbacks.
		this.activity = activity;
	}
}
