package com.elvino.idomovepro.groups.model;

import java.io.Serializable;

/**
 * One member of /getGroup; active_member is "1" once the invitation is accepted, else "0".
 */
public class getGroupMember implements Serializable {

	private static final long serialVersionUID = -6911472843510945383L;

	String uid;
	String name;
	String buddy_name;
	String buddy_type;
	String active_member;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getActive_member() {
		return active_member;
	}
}
