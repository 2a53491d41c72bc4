/*
 * Robolectric tests for the settings screens, plus static helpers that the other test classes
 * reuse. startServer runs the local API server on port 8089 with a given state file, and
 * serverUser reads one user's object back from that file. signUp registers a user and fills in the
 * profile both on the server and in the local database, and home launches HomeActivity on a chosen
 * section. The tests cover the list-style settings fragment, the row-based settings section, the
 * profile and buddy tabs of SettingActivity, and editing the profile.
 */
package com.elvino.idomovepro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.SettingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.signin.ChangePasswordActivity;
import com.elvino.idomovepro.signup.PersonalInformationActivity;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingMoverSection;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.server.ApiServer;
import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * The "userId" preferences file holds the current user id as well as the heart-rate, sport and
	 * smart mode flags checked here.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("userId", 0);
	private ApiServer server;
	private File state;
	private String uid;

	/** A fresh database; the server stand-in keeps its state in a file, so a test can read what reached it. */
	public static ApiServer startServer(File state) {
		// The port is fixed, so only one server can run at a time. Every test class that starts
		// one stops it in tearDown.
		return ApiServer.start(8089, state);
	}

	public static JsonObject serverUser(File state, String uid) throws Exception {
		// Reads and parses the whole file on each call, so it reflects the server's latest write.
		// If the uid is absent, Gson's getAsJsonObject returns null.
		return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
				.getAsJsonObject("users").getAsJsonObject(uid);
	}

	/** A signed-up user with a profile on the server and in the local database, mover as given. */
	public static String signUp(AppHost host, Application app, String mover) throws Exception {
		// Every request's reply lands here through onFailure and overwrites the previous one. Each
		// value must therefore be read right after its own settle.
		final Object[] reply = new Object[1];
		RestCallback keep = new RestCallback() {
			public void onSuccess(Bundle data) {}
			public void onFailure(Bundle data) { reply[0] = data.getSerializable("object"); }
			public void onUpdate(Bundle data) {}
		};
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		// The sign-up reply carries the new user's uid.
		String uid = ((SignUpModel) reply[0]).getUid();
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
		// Sends birth date, gender, height, weight, buddy name and the mover value given by the
		// caller, which is passed as the last argument.
		CommonResponseModel.requestForUpdateInfo(app, keep, uid, null, null, "1990-6-15", "m", "170 cm", "70 kg",
				"Bud", "Tony", null, "1", mover);
		host.settle(0);
		GetPersonalInformationModel.getPersonalInformation(app, keep);
		host.settle(0);
		// reply[0] now holds the profile fetched just before it. It is saved to the local database
		// so screens can read it without the server.
		DatabaseHelper.getInstance(app).saveUserProfile(uid, (GetPersonalInformationModel) reply[0]);
		return uid;
	}

	/** The home screen showing the section of the given "view" extra. */
	public static FragmentActivity home(AppHost host, int view) {
		// The "view" extra picks which section HomeActivity shows.
		return (FragmentActivity) host.launch(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("view", view));
	}

	@Before
	public void setUp() throws Exception {
		state = File.createTempFile("server", ".json");
		state.delete();
		server = startServer(state);
		// This class signs its user up as mover "4".
		uid = signUp(host, app, "4");
	}

	@After
	public void tearDown() {
		server.stop();
		state.delete();
	}

	private String nextScreen() {
		// Takes the next started activity off the application's queue and returns its class name.
		// It throws if no activity was started.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsListSportAndSmartAreExclusiveAndRowsOpenTheirScreens() {
		// The heart-rate flag is set before the fragment is built, so the fragment sees it when it
		// creates its rows.
		prefs.edit().putBoolean("isHeartRateMonitorEnable", true).commit();
		// the list variant has no host in the app: a plain support activity holds it
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragmentNew()).commitNow();
		ListView list = (ListView) activity.findViewById(R.id.listViewMain);
		// Nine rows: sport mode sits at position 7 and smart mode at 8.
		assertEquals(9, list.getAdapter().getCount());

		View sport = list.getAdapter().getView(7, null, list);
		View smart = list.getAdapter().getView(8, null, list);
		assertEquals("Sport mode", ((TextView) sport.findViewById(R.id.text1)).getText().toString());
		sport.findViewById(R.id.toggle1).performClick();
		assertTrue(prefs.getBoolean("isSportModeEnable", false));
		// Turning smart mode on clears sport mode, so the two flags are never both true.
		smart.findViewById(R.id.toggle1).performClick();
		assertTrue(prefs.getBoolean("isSmartModeEnable", false));
		assertFalse(prefs.getBoolean("isSportModeEnable", true));

		// Rows 0, 3 and 4 open the personal data, change password and mover settings screens.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(SettingActivity.class.getName(), nextScreen());
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals(ChangePasswordActivity.class.getName(), nextScreen());
		list.getAdapter().getView(4, null, list).performClick();
		assertEquals(ActivityAdvanceSettingMoverSection.class.getName(), nextScreen());
	}

	@Test
	public void settingsRowsHeartRateClearsModesWhenTurnedOff() {
		FragmentActivity activity = home(host, 9);
		View sportRow = activity.findViewById(R.id.layout_sport_mode);
		// While the heart-rate monitor is off, the sport mode row is hidden.
		assertEquals(View.GONE, sportRow.getVisibility());

		activity.findViewById(R.id.toggleHr_monitor).performClick();
		assertTrue(prefs.getBoolean("isHeartRateMonitorEnable", false));
		assertEquals(View.VISIBLE, sportRow.getVisibility());
		// Sport on, then smart on, leaves only smart set, the same exclusion as in the list
		// fragment.
		activity.findViewById(R.id.toggleSport_mode).performClick();
		activity.findViewById(R.id.toggleSmart_mode).performClick();
		assertTrue(prefs.getBoolean("isSmartModeEnable", false));
		assertFalse(prefs.getBoolean("isSportModeEnable", true));

		// Turning the heart-rate monitor off also clears smart mode and hides the mode rows again.
		activity.findViewById(R.id.toggleHr_monitor).performClick();
		assertFalse(prefs.getBoolean("isSmartModeEnable", true));
		assertEquals(View.GONE, sportRow.getVisibility());

		activity.findViewById(R.id.layout_personal_data).performClick();
		assertEquals(SettingActivity.class.getName(), nextScreen());
	}

	@Test
	public void personalTabShowsTheProfileAndTheBuddyTabSavesANamedBuddy() throws Exception {
		SettingActivity activity = (SettingActivity) host.launch(SettingActivity.class, null);
		// texts collects the visible strings of the window. The buddy name, height and weight are
		// the values that signUp stored.
		assertTrue(AppHost.texts(activity.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("Bud", "170 cm", "70 kg", activity.getString(R.string.mStr))));

		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		// Idling the main looper lets the tab switch create the buddy tab's views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText name = (EditText) activity.findViewById(R.id.nameEditText);
		// A name made only of spaces is rejected with an error on the field. No service is
		// started, so no request is sent.
		name.setText("  ");
		activity.findViewById(R.id.saveButton).performClick();
		assertEquals(activity.getString(R.string.no_buddy_category_list), String.valueOf(name.getError()));
		assertNull(shadowOf(app).getNextStartedService());

		name.setText("Rex");
		activity.findViewById(R.id.saveButton).performClick();
		host.settle(0);
		// The buddy name is saved both on the server and in the local profile.
		assertEquals("Rex", serverUser(state, uid).get("buddy_name").getAsString());
		assertEquals("Rex", DatabaseHelper.getInstance(app).loadPersonalInformation(uid).getMyAccount().getBuddy_name());
		// The stored skin must equal the category code at the stored skin_index in
		// buddy_category_code_array.
		assertEquals(prefs.getString("skin", null), app.getResources().getStringArray(R.array.buddy_category_code_array)[
				Integer.parseInt(prefs.getString("skin_index", null))]);
	}

	@Test
	public void editProfileSendsTheFormToUpdateInfo() throws Exception {
		SettingActivity activity = (SettingActivity) host.launch(SettingActivity.class, null);
		// The edit action opens PersonalInformationActivity marked with isFromEditProfile.
		shadowOf(activity).clickMenuItem(R.id.action_edit);
		host.settle(0);
		PersonalInformationActivity edit = (PersonalInformationActivity) host.current;
		assertTrue(edit.getIntent().getBooleanExtra("isFromEditProfile", false));

		edit.findViewById(R.id.personalInfo_female_radiobtn).performClick();
		edit.findViewById(R.id.personalInfo_submit_button).performClick();
		host.settle(1);
		// Choosing female reaches the server as gender "f", and the edit screen then closes.
		assertEquals("f", serverUser(state, uid).get("gender").getAsString());
		assertTrue(edit.isFinishing());
	}
}
