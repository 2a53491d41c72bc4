/*
 * Tests challenges between two users, Ann and Bob, who setUp signs up against the server and gives
 * profiles. as switches the current user by rewriting the "userId" preference. challengeTabs hosts
 * a fresh MyChallengesFragment in a plain FragmentActivity and returns its active tab, or its
 * requests tab when isPostChallenge is true. row and rows read the list through its adapter. One
 * test creates a challenge through the screens and checks the request Bob receives; the other
 * seeds three challenges through the model, then accepts, declines and cancels them.
 */
package com.elvino.idomovepro.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.MyChallengesFragment;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.signup.model.SignUpModel;

import java.io.Serializable;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Holds the last object delivered to keep; each request overwrites it, so it must be read
	 * right after that request's settle.
	 */
	private Serializable reply;
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		// Only onFailure stores the reply; the other callbacks ignore theirs.
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	private String ann, bob;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		ann = signUp("Ann", "Chen");
		bob = signUp("Bob", "Tony");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private String signUp(String name, String buddy) throws Exception {
		SignUpModel.requestSignUpModel(app, keep, name, "Lee", "secret", name + "@example.org", null, null);
		host.settle(0);
		String uid = ((SignUpModel) reply).getUid();
		// The profile gives each user the buddy name "<name>'s buddy", which is the text the
		// challenger search later shows as "Bob's buddy".
		CommonResponseModel.requestCommonResponse(app, keep, uid, "1990-5-7", "f", "170", "60", name + "'s buddy", buddy);
		host.settle(0);
		return uid;
	}

	private void as(String uid) {
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
	}

	/** The challenges screen of the home menu, on its first tab or, after a challenge was posted, on its second. */
	private Fragment challengeTabs(boolean posted) throws Exception {
		// isPostChallenge must be written before the fragment is created, because it decides which
		// tab the fragment returns.
		app.getSharedPreferences("userId", 0).edit().putBoolean("isPostChallenge", posted).commit();
		FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class, null);
		MyChallengesFragment tabs = new MyChallengesFragment();
		// commitNow attaches the fragment synchronously, so its child fragment manager already
		// holds the tabs when they are looked up.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
		host.settle(0);
		// Tabs are tagged by their title string; the lookup returns null if the chosen tab was
		// never added.
		return tabs.getChildFragmentManager().findFragmentByTag(app.getString(posted ? R.string.tab_requests : R.string.tab_my_challenges));
	}

	private static View row(Fragment tab, int position) {
		ListView list = (ListView) tab.getView().findViewById(R.id.list);
		// The row is built from the adapter rather than taken from the list's children, so it
		// exists whether or not the list has been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(Fragment tab) {
		ListView list = (ListView) tab.getView().findViewById(R.id.list);
		// A list with no adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void createAChallengeWithAChallenger() throws Exception {
		as(ann);
		Fragment active = challengeTabs(false);
		assertTrue(AppHost.texts(active.getView()).contains("No active challenge"));

		shadowOf(active.getActivity()).clickMenuItem(R.id.create_challenge);
		CreateChallengeActivity create = (CreateChallengeActivity) host.settle(0);
		EditText moves = (EditText) create.findViewById(R.id.movesEdittext);
		// Submitting with the moves field empty puts the moves error on the field.
		create.findViewById(R.id.createButton).performClick();
		assertEquals(app.getString(R.string.text_moves_error), String.valueOf(moves.getError()));
		// Eleven digits is beyond the largest int, 2147483647; the screen is expected to toast the
		// same error and empty the field.
		moves.setText("99999999999");
		create.findViewById(R.id.createButton).performClick();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.text_moves_error)));
		assertEquals("", moves.getText().toString());
		moves.setText("5000");
		create.findViewById(R.id.selectDateEdittext).performClick();
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.DAY_OF_MONTH, 7);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Both Calendar and DatePickerDialog count months from 0, so the value passes through
		// unchanged.
		picker.updateDate(deadline.get(Calendar.YEAR), deadline.get(Calendar.MONTH), deadline.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(0);
		create.findViewById(R.id.createButton).performClick();
		// With moves and a date but no option chosen, the create button only shows the
		// challenge_option toast.
		assertEquals(app.getString(R.string.challenge_option), ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.option1Image).performClick();
		create.findViewById(R.id.createButton).performClick();

		AddChallengerActivity add = (AddChallengerActivity) host.settle(0);
		// Before any search, the friends list holds one entry.
		assertEquals(1, ((ListView) add.findViewById(R.id.addFriendsList)).getAdapter().getCount());
		// A PopupMenu supplies a Menu, so onCreateOptionsMenu can be called directly; the submit
		// flag true on setQuery runs the search at once.
		Menu menu = new PopupMenu(add, null).getMenu();
		add.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("bob", true);
		host.settle(0);
		ListView found = (ListView) add.findViewById(R.id.searchListView);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals("Bob's buddy", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.nameText)).getText().toString());
		add.findViewById(R.id.createChallengeButton).performClick();
		host.settle(0);
		// Sending the challenge finishes both the challenger screen and the create screen
		// underneath it.
		assertTrue(add.isFinishing());
		assertEquals("Challenge sent", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());

		as(bob);
		Fragment requests = challengeTabs(true);
		assertEquals("Ann Lee", ((TextView) row(requests, 0).findViewById(R.id.requestNameText)).getText().toString());
		// The request shows the date as year/month/day with no zero padding, so Calendar's 0-based
		// month is shifted by one: 14 March shows as "/3/14".
		assertEquals(deadline.get(Calendar.YEAR) + "/" + (deadline.get(Calendar.MONTH) + 1) + "/" + deadline.get(Calendar.DAY_OF_MONTH),
				((TextView) row(requests, 0).findViewById(R.id.requestDateText)).getText().toString());
	}

	@Test
	public void pendingChallengesAreAcceptedDeclinedOrCancelled() throws Exception {
		Calendar c = Calendar.getInstance();
		// Java evaluates this left to right: year + 1 is an int sum before the string is appended,
		// so in 2030 the deadline is "2031/1/5".
		String deadline = c.get(Calendar.YEAR) + 1 + "/1/5";
		// Three challenges from Ann to Bob, the second with mode "2".
		for (String mode : new String[] { "1", "2", "1" }) {
			CommonResponseModel.requestCreateChallenge(app, keep, ann, bob, "1", "3000", deadline, mode);
		}
		host.settle(0);

		as(bob);
		Fragment requests = challengeTabs(true);
		assertEquals(3, rows(requests));
		// Bob received the challenge, so his row has no cancel button.
		assertEquals(View.GONE, row(requests, 0).findViewById(R.id.cancelButton).getVisibility());
		row(requests, 0).findViewById(R.id.acceptButton).performClick();
		host.settle(0);
		assertEquals("Challenge accepted", ShadowToast.getTextOfLatestToast());
		// An accepted challenge leaves the requests list.
		assertEquals(2, rows(requests));
		row(requests, 0).findViewById(R.id.declineButton).performClick();
		host.settle(0);
		assertEquals(1, rows(requests));

		as(ann);
		requests = challengeTabs(true);
		View own = row(requests, 0);
		// Ann sent the challenge, so her row offers cancel.
		assertEquals(View.VISIBLE, own.findViewById(R.id.cancelButton).getVisibility());
		own.findViewById(R.id.cancelButton).performClick();
		host.settle(0);
		assertEquals(0, rows(requests));
		assertTrue(AppHost.texts(requests.getView()).contains("No pending challenge"));

		Fragment active = challengeTabs(false);
		// Only the challenge Bob accepted is active.
		assertEquals(1, rows(active));
		View joint = row(active, 0);
		assertEquals("Bob Lee", ((TextView) joint.findViewById(R.id.activeChallengeNameText)).getText().toString());
		assertEquals(deadline, ((TextView) joint.findViewById(R.id.dateText)).getText().toString());
		// With no steps recorded, the joint progress reads "0 % ", including the trailing space.
		assertEquals("0 % ", ((TextView) joint.findViewById(R.id.jointProgress)).getText().toString());
	}
}
