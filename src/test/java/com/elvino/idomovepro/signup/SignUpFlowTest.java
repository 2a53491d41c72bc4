/*
 * Drives the whole sign-up journey on Robolectric: the form screen, the profile screen, the buddy
 * picker and the device choice, ending on the dashboard. It then checks what reached the local
 * database and what the server returns for the profile. Each step clicks real views, lets queued
 * work run through the host's settle call, and asserts the type of the screen that settle returns.
 * Profile answers are read back through the keep callback, which stores the serialized "object" of
 * onFailure in reply.
 */
package com.elvino.idomovepro.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customview.buddyanim.EcoGallery;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.TargetViewModel;

import java.io.Serializable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RestCallback;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Written only by keep's onFailure, so it must be read right after the settle that ran the
	 * matching request, and cast to that request's model.
	 */
	private Serializable reply;
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};

	@Before
	public void setUp() {
		// The server is started before any screen is launched, and tearDown stops it, so the test
		// begins with no requests of an earlier run behind it.
		AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
		// the screen left in front goes to the background, which stops its timers
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
		// the flows leave these process-wide flags set; the next test starts a fresh process
		SettingsStore.setHasLaunched(false);
		SettingsStore.setRegistered(false);
	}

	@Test
	public void formSignUpGoesThroughProfileBuddyAndThisPhoneToTheDashboard() throws Exception {
		// A null intent launches the form with no extras; the first name is deliberately left
		// empty.
		Activity signUp = host.launch(SignUpActivity.class, null);
		EditText firstName = (EditText) signUp.findViewById(R.id.edit_text_first_name);
		((EditText) signUp.findViewById(R.id.edit_text_last_name)).setText("Lee");
		((EditText) signUp.findViewById(R.id.edit_text_password)).setText("secret");
		((EditText) signUp.findViewById(R.id.edit_text_confirm_password)).setText("secret");
		((EditText) signUp.findViewById(R.id.edit_text_mail)).setText("ann@example.org");
		// With the first name empty, the click must only set the field error: after settling, the
		// same screen is still in front and no user id was written to the "userId" preferences.
		signUp.findViewById(R.id.btn_sign_up).performClick();
		assertEquals(app.getString(R.string.message_first_name_empty), String.valueOf(firstName.getError()));
		// Settling with zero seconds lets any posted work run, so the two checks below would catch
		// a request that slipped through.
		host.settle(0);
		assertSame(signUp, host.current);
		assertNull(app.getSharedPreferences("userId", 0).getString("userId", null));

		firstName.setText("Ann");
		signUp.findViewById(R.id.btn_sign_up).performClick();
		// The valid submit moves on to the profile screen, which opens with an alert dialog that
		// is dismissed before the date field can be used.
		Activity info = host.settle(0);
		assertTrue(info instanceof PersonalInformationActivity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.personalInfo_dob_edittext).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May; the server later returns this date
		// as "1990-5-7", with month and day unpadded.
		picker.updateDate(1990, 4, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the date set by the dialog reaches the field before the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idle();
		((RadioGroup) info.findViewById(R.id.personalInfo_gender_radiogroup)).check(R.id.personalInfo_male_radiobtn);
		info.findViewById(R.id.personalInfo_submit_button).performClick();

		Activity buddy = host.settle(0);
		assertTrue(buddy instanceof ChooseBuddyActivity);
		// a swipe to the left brings a later buddy to the middle; it is the one chosen
		EcoGallery gallery = (EcoGallery) buddy.findViewById(R.id.buddy_gallery);
		// The test calls the gallery's fling handler itself with null events and a negative x
		// velocity, then waits one second for the gallery to come to rest.
		gallery.onFling(null, null, -1500, 0);
		host.settle(1);
		int chosen = gallery.getSelectedPosition();
		// Positions 0 to 2 would mean the fling moved too little, so the check requires a later
		// buddy.
		assertTrue(chosen > 2);
		EditText name = (EditText) buddy.findViewById(R.id.input_name);
		buddy.findViewById(R.id.save).performClick();
		// Saving without a buddy name sets an error whose text is the picker's title string, and
		// the screen does not move on.
		assertEquals(app.getString(R.string.title_activity_choose_buddy), String.valueOf(name.getError()));
		name.setText("Rex");
		buddy.findViewById(R.id.save).performClick();

		Activity tracker = host.settle(0);
		// The device choice screen comes after the buddy is saved.
		assertTrue(tracker instanceof ActivitytTrackerActivity);
		TargetViewModel.setTargetView(app, keep); // today's target already seen: the dashboard stays in front
		RadioGroup devices = (RadioGroup) tracker.findViewById(R.id.device_radio_group);
		devices.check(devices.getChildAt(1).getId()); // this phone
		tracker.findViewById(R.id.next).performClick();
		assertEquals(LandingActivity.class, host.settle(0).getClass());

		// The id stored during sign-up is the key for both database checks and, through the
		// preferences, for the profile request.
		String uid = app.getSharedPreferences("userId", 0).getString("userId", null);
		assertTrue(DatabaseHelper.getInstance(app).hasCompleteUserInfo(uid));
		assertTrue(DatabaseHelper.getInstance(app).hasDeviceIdRecord(uid));
		GetPersonalInformationModel.getPersonalInformation(app, keep);
		host.settle(0);
		GetPersonalInformationModel profile = (GetPersonalInformationModel) reply;
		assertEquals("1990-5-7", profile.getPersonalInfo().getDob());
		// The expected text joins gender, buddy name and buddy type with spaces; the type is the
		// skin name at the chosen gallery position, so position 4 would give "m Rex " plus
		// skinNames[4].
		assertEquals("m Rex " + app.getResources().getStringArray(R.array.skinNames)[chosen], profile.getMyAccount().getGender()
				+ " " + profile.getMyAccount().getBuddy_name() + " " + profile.getMyAccount().getBuddy_type());
		// Picking the phone's radio button records mover "3" both as the first mover and as the
		// active one.
		assertEquals("3", profile.getMover()[0].getName());
		assertEquals("3", profile.getOthers().getActive_mover());
	}
}
