/*
 * Robolectric tests for the invite-friends fragment: Facebook friends are sent to the server as
 * invitable, the send-logs button is hidden when no user is stored, and friends are invited by
 * email. setUp clears the static Facebook session callbacks, starts the shared AppHost server,
 * signs two users up and stores the second one's uid as the current user. The tests control the
 * Facebook session through static test setters, and tearDown resets those before stopping the
 * server.
 */
package com.elvino.idomovepro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.EmailContactActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signup.model.SignUpModel;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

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
public class InviteFriendsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	private String ann;

	@Before
	public void setUp() throws Exception {
		// resumed screens of earlier tests in this sandbox still hear the Facebook session
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "helperCallbacks")).clear();
		AppHost.server();
		// A one-element array because the anonymous callback can only capture effectively final
		// locals. Each sign-up reply arrives through onFailure and overwrites it.
		final String[] uid = new String[1];
		RestCallback keep = new RestCallback() {
			public void onSuccess(Bundle data) {}
			public void onFailure(Bundle data) { uid[0] = ((SignUpModel) data.getSerializable("object")).getUid(); }
			public void onUpdate(Bundle data) {}
		};
		SignUpModel.requestSignUpModel(app, keep, "Bob", "Roe", "secret", "bob@example.org", null, null);
		SignUpModel.requestSignUpModel(app, keep, "Ann", "Lee", "secret", "ann@example.org", null, null);
		host.settle(0);
		// After both sign-ups have settled, the stored reply is taken as the second user's.
		ann = uid[0];
		// commit writes synchronously, so the fragment sees the user id as soon as it is created.
		app.getSharedPreferences("userId", 0).edit().putString("userId", ann).commit();
	}

	@After
	public void tearDown() {
		Session.setTestUser(null, null, null, null);
		Session.setTestFriends();
		AppHost.stopServer();
	}

	/**
	 * Hosts the fragment in a plain support activity. commitNow makes its view exist on return,
	 * and settle runs the requests the fragment starts.
	 */
	private InvitefriendsFragment invite() throws Exception {
		FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class, null);
		InvitefriendsFragment invite = new InvitefriendsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, invite).commitNow();
		host.settle(0);
		return invite;
	}

	@Test
	public void facebookFriendsAreSentAsInvitable() throws Exception {
		Session.setTestUser("fb-ann", "Ann", "Lee", "ann@example.org");
		Session.setTestFriends(new String[] { "fb-1", "Bob Roe" }, new String[] { "fb-2", "Cid Poe" });
		InvitefriendsFragment invite = invite();
		invite.getView().findViewById(R.id.loginButton).performClick();
		// Runs the Facebook callbacks posted to the main looper without settling the app any
		// further.
		shadowOf(Looper.getMainLooper()).idle();

		// peek leaves the service intent in the queue rather than consuming it.
		Intent request = shadowOf(app).peekNextStartedService();
		assertEquals("/getInvitableFriend", request.getStringExtra("resource"));
		// Request attributes are "key:value" strings. Each friend id gets its own "Ids[]" entry,
		// in the order the friends were given.
		assertEquals(Arrays.asList("uid:" + ann, "type:Facebook", "Ids[]:fb-1", "Ids[]:fb-2"), request.getStringArrayListExtra("attributes"));
		// the share falls back to the feed dialog, which posts the story for the logged-in user
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Posted story, id: "));
		// Once the work is settled, the session must be closed and the progress dialog dismissed.
		host.settle(0);
		assertFalse(Session.getActiveSession().isOpened());
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void opensWithoutAStoredUserAndHidesSendLogs() throws Exception {
		// Removes the stored user before the fragment is created, so the fragment starts without
		// one.
		app.getSharedPreferences("userId", 0).edit().remove("userId").commit();
		assertEquals(View.GONE, invite().getView().findViewById(R.id.send_logs).getVisibility());
	}

	@Test
	public void friendsAreInvitedByEmail() throws Exception {
		invite().getView().findViewById(R.id.btn_email).performClick();
		EmailContactActivity email = (EmailContactActivity) host.settle(0);
		EditText addresses = (EditText) email.findViewById(R.id.email_addresses);
		// The first address has no top-level domain, so validation puts an error on the field and
		// the screen stays open.
		addresses.setText("bob@example, zed@example.org");
		email.findViewById(R.id.email_invite_btn).performClick();
		assertEquals(app.getString(R.string.error_invalid_email), String.valueOf(addresses.getError()));

		// With both addresses valid the invite is sent. Only the first address belongs to a
		// signed-up user, which gives "1 of 2".
		addresses.setText("bob@example.org, zed@example.org");
		email.findViewById(R.id.email_invite_btn).performClick();
		host.settle(0);
		assertTrue(email.isFinishing());
		assertEquals("1 of 2 friends are not members yet", ShadowToast.getTextOfLatestToast());
	}
}
