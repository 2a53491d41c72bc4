/*
 * Holds one user returned by the friend and search calls as four read-only strings. The uid is the
 * key the friend adapter uses to track selection.
 */
package com.elvino.idomovepro.groups.model;

import java.io.Serializable;

/**
 * One user of /getFriendList, /friendSearch and /userSearch.
 */
public class getFriendListModel implements Serializable {

	private static final long serialVersionUID = -2572804127005418349L;

	String uid;
	String name;
	String buddyname;
	String buddytype;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getBuddyname() {
		return buddyname;
	}

	public String getBuddytype() {
		return buddytype;
	}
}
