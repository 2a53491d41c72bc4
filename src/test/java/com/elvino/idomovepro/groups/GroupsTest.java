/*
 * Robolectric tests for groups, run with three users signed up on the shared AppHost server. as
 * switches the current user by rewriting the stored id, and groupTabs opens the groups tab host on
 * either the my-groups tab or the requests tab. The tests walk through creating a group from the
 * friend list, accepting or declining invitations, and a member viewing a profile and leaving.
 * They also cover the admin adding and removing members and then deleting the group. Server
 * replies reach the tests through one shared callback field, and host.settle returns the activity
 * in front after pending work runs.
 */
package com.elvino.idomovepro.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.elvino.idomovepro.AppHost;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.MyGroupTabHostFragment;
import com.elvino.idomovepro.fragments.MyGroupsFragment;
import com.elvino.idomovepro.groups.model.GroupListModel;
import com.elvino.idomovepro.groups.model.getFriendListModel;
import com.elvino.idomovepro.groups.model.getGroupList;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.signup.model.SignUpModel;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RestCallback;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();
	/**
	 * Overwritten by every request's onFailure reply, so it is read only right after the settle
	 * that follows its request.
	 */
	private Serializable reply;
	private final RestCallback keep = new RestCallback() {
		public void onSuccess(Bundle data) {}
		public void onFailure(Bundle data) { reply = data.getSerializable("object"); }
		public void onUpdate(Bundle data) {}
	};
	/**
	 * Ids of the three signed-up users. The first one creates every group.
	 */
	private String ann, bob, cid;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		ann = signUp("Ann");
		bob = signUp("Bob");
		cid = signUp("Cid");
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private String signUp(String name) throws Exception {
		SignUpModel.requestSignUpModel(app, keep, name, "Lee", "secret", name + "@example.org", null, null);
		host.settle(0);
		// The sign-up reply holds the new uid.
		return ((SignUpModel) reply).getUid();
	}

	private void as(String uid) {
		// commit is synchronous, so screens opened afterwards act as this user.
		app.getSharedPreferences("userId", 0).edit().putString("userId", uid).commit();
	}

	/** The groups screen of the home menu, on its first tab or, after a group invitation, on its second. */
	private Fragment groupTabs(boolean invited) throws Exception {
		// The isGroupRequest flag decides which tab the tab host opens on.
		app.getSharedPreferences("userId", 0).edit().putBoolean("isGroupRequest", invited).commit();
		FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class, null);
		MyGroupTabHostFragment tabs = new MyGroupTabHostFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
		host.settle(0);
		// Child fragments are looked up by their tab title string.
		return tabs.getChildFragmentManager().findFragmentByTag(app.getString(invited ? R.string.tab_requests : R.string.tab_my_groups));
	}

	/**
	 * Creates the group as the first user, then fetches page "0" of that user's groups. Entry 0 is
	 * returned, so when there are several groups it need not be the new one.
	 */
	private String createGroup(String name, String... members) throws Exception {
		CommonResponseModel.requestForCreateGroup(app, keep, ann, name, Arrays.asList(members));
		GroupListModel.requestForGroupList(app, keep, ann, "0");
		host.settle(0);
		return ((GroupListModel) reply).getGroup()[0].getGid();
	}

	private GroupMemberListActivity members(String gid) throws Exception {
		// settle(1) returns the member list screen once its request has settled.
		host.launch(GroupMemberListActivity.class, new Intent().putExtra("groupId", gid).putExtra("groupName", "Walkers"));
		return (GroupMemberListActivity) host.settle(1);
	}

	private static void check(ListView list, int row) {
		// Builds a fresh row view and clicks its check box, so the selection has to live in the
		// adapter rather than in the view.
		list.getAdapter().getView(row, null, list).findViewById(R.id.member_item_check).performClick();
	}

	@Test
	public void createAGroupWithFriendsChosenFromTheList() throws Exception {
		as(ann);
		MyGroupsFragment groups = (MyGroupsFragment) groupTabs(false);
		assertTrue(AppHost.texts(groups.getView()).contains(app.getString(R.string.no_group)));

		shadowOf(groups.getActivity()).clickMenuItem(R.id.addgroup);
		CreateGroupActivity create = (CreateGroupActivity) host.settle(0);
		EditText name = (EditText) create.findViewById(R.id.editloginemail);
		name.setText("   ");
		create.findViewById(R.id.creategroup).performClick();
		// A name made only of spaces puts the error on the field.
		assertEquals(app.getString(R.string.err_msg_group_name), String.valueOf(name.getError()));
		name.setText(" Runners ");
		create.findViewById(R.id.creategroup).performClick();
		AddFriendListActivity pick = (AddFriendListActivity) host.settle(0);
		// The name is trimmed before it is passed on, so " Runners " becomes "Runners".
		assertEquals("Runners", pick.getIntent().getStringExtra("groupName"));

		// friend search, then pick Cid
		Menu menu = new PopupMenu(pick, null).getMenu();
		pick.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("cid", true);
		host.settle(0);
		ListView list = (ListView) pick.findViewById(R.id.friend_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(cid, ((getFriendListModel) list.getAdapter().getItem(0)).getUid());
		pick.findViewById(R.id.submitButton).performClick();
		// Submitting with no friend checked only shows a toast.
		assertEquals(app.getString(R.string.select_atleast_one), ShadowToast.getTextOfLatestToast());
		check(list, 0);
		pick.findViewById(R.id.submitButton).performClick();
		host.settle(0);
		// Both the picker and the create screen finish with RESULT_OK once the group is made.
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		ListView mine = (ListView) groups.getView().findViewById(R.id.list);
		getGroupList group = (getGroupList) mine.getAdapter().getItem(0);
		assertEquals("Runners", group.getName());
		// The count shows 1, the one friend that was picked.
		assertEquals("1 members", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.group_item_count)).getText().toString());

		// the same name again is refused
		create = (CreateGroupActivity) host.launch(CreateGroupActivity.class, null);
		((EditText) create.findViewById(R.id.editloginemail)).setText("runners");
		create.findViewById(R.id.creategroup).performClick();
		host.settle(0);
		assertSame(create, host.current);
		assertEquals("Group name already exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitationsAreAcceptedOrDeclined() throws Exception {
		createGroup("Walkers", bob, cid);
		as(bob);
		Fragment requests = groupTabs(true);
		ListView list = (ListView) requests.getView().findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.request_group_accept_btn).performClick();
		host.settle(0);
		// Accepting clears the request list, leaving it with no adapter.
		assertNull(list.getAdapter());
		MyGroupsFragment groups = (MyGroupsFragment) groupTabs(false);
		ListView mine = (ListView) groups.getView().findViewById(R.id.list);
		assertEquals("Walkers", ((getGroupList) mine.getAdapter().getItem(0)).getName());

		as(cid);
		requests = groupTabs(true);
		list = (ListView) requests.getView().findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.request_group_reject_btn).performClick();
		host.settle(0);
		// Declining the last request shows the empty-list text.
		assertTrue(AppHost.texts(requests.getView()).contains(app.getString(R.string.no_group)));
		GroupListModel.requestForGroupList(app, keep, cid, "0");
		host.settle(0);
		// The declining user's group list request then answers r "0", the same answer given for
		// the deleted group at the end of the file.
		assertEquals("0", ((GroupListModel) reply).getR());
	}

	@Test
	public void aMemberSeesAProfileAndLeavesThenMyGroupsShowsTheRest() throws Exception {
		createGroup("Runners", bob);
		createGroup("Walkers", bob);
		getGroupList[] both = ((GroupListModel) reply).getGroup();
		// Picks the Walkers group id whichever order the list returned.
		String gid = both[both[0].getName().equals("Walkers") ? 0 : 1].getGid();
		as(bob);
		for (getGroupList group : both) {
			// "1" accepts the invitation to each group as the second user.
			CommonResponseModel.acceptRegectGroupRequest(app, keep, group.getGid(), "1");
		}
		host.settle(0);
		MyGroupsFragment groups = (MyGroupsFragment) groupTabs(false);
		ListView mine = (ListView) groups.getView().findViewById(R.id.list);
		// Finds the row of the Walkers group in the list.
		int row = ((getGroupList) mine.getAdapter().getItem(0)).getGid().equals(gid) ? 0 : 1;
		mine.getAdapter().getView(row, null, mine).performClick();
		GroupMemberListActivity members = (GroupMemberListActivity) host.settle(1);
		assertEquals(gid, members.getIntent().getStringExtra("groupId"));
		TextView action = (TextView) members.findViewById(R.id.actionButton);
		// A non-admin member sees the delete label on the action button.
		assertEquals(app.getString(R.string.delete), action.getText().toString());

		ListView list = (ListView) members.findViewById(R.id.group_list);
		// Row 0 of the member list is the creator, whose id the profile's week link passes on.
		list.performItemClick(null, 0, 0);
		MemberProfileActivity profile = (MemberProfileActivity) host.settle(0);
		profile.findViewById(R.id.member_progress_week).performClick();
		Intent overview = shadowOf(profile).getNextStartedActivity();
		assertEquals(ann, overview.getStringExtra("memberId"));
		assertEquals(gid, overview.getStringExtra("groupId"));
		// The week link asks for 7 days of history.
		assertEquals(7, overview.getIntExtra("historyValue", 0));

		profile.onBackPressed();
		host.settle(0);
		action.performClick();
		// Leaving returns to the groups activity, and the toast names the group that was left.
		assertSame(groups.getActivity(), host.settle(1));
		assertEquals("You left Walkers", ShadowToast.getTextOfLatestToast());
		// back in front, My groups reloads; its rows are reused and still open their group
		assertEquals(1, mine.getAdapter().getCount());
		// Passing a built row back in as convertView checks that a reused row still opens its own
		// group.
		mine.getAdapter().getView(0, mine.getAdapter().getView(0, null, mine), mine).performClick();
		assertEquals("Runners", host.settle(1).getIntent().getStringExtra("groupName"));
	}

	@Test
	public void theAdminAddsAndRemovesMembersAndDeletesTheGroup() throws Exception {
		String gid = createGroup("Walkers", bob);
		as(ann);
		GroupMemberListActivity members = members(gid);
		TextView action = (TextView) members.findViewById(R.id.actionButton);
		// The admin sees the leave_group label on the action button.
		assertEquals(app.getString(R.string.leave_group), action.getText().toString());

		shadowOf(members).clickMenuItem(R.id.add_friend);
		AddFriendListActivity pick = (AddFriendListActivity) host.settle(0);
		ListView friends = (ListView) pick.findViewById(R.id.friend_list);
		// Checks row 1 of the friend list, which makes three members afterwards.
		check(friends, 1);
		pick.findViewById(R.id.submitButton).performClick();
		host.settle(0);
		assertTrue(pick.isFinishing());

		members = members(gid);
		ListView list = (ListView) members.findViewById(R.id.group_list);
		assertEquals(3, list.getAdapter().getCount());
		// Entering removal mode switches the action button to cancel.
		shadowOf(members).clickMenuItem(R.id.delete_member);
		action = (TextView) members.findViewById(R.id.actionButton);
		assertEquals(app.getString(R.string.cancel), action.getText().toString());
		// the menu prepared again keeps the selection's cancel label, so the tap removes members, not the group
		members.invalidateOptionsMenu();
		host.settle(0);
		assertEquals(app.getString(R.string.cancel), action.getText().toString());
		check(list, 1);
		// With one member checked, the tap removes that member and closes the screen.
		action.performClick();
		host.settle(0);
		assertTrue(members.isFinishing());
		assertEquals("1 member(s) removed", ShadowToast.getTextOfLatestToast());

		members = members(gid);
		assertEquals(2, ((ListView) members.findViewById(R.id.group_list)).getAdapter().getCount());
		// With nothing selected, the admin's action button removes the group itself, and the
		// creator's group list is then empty.
		members.findViewById(R.id.actionButton).performClick();
		host.settle(0);
		assertTrue(members.isFinishing());
		GroupListModel.requestForGroupList(app, keep, ann, "0");
		host.settle(0);
		assertEquals("0", ((GroupListModel) reply).getR());
	}
}
