package com.elvino.idomovepro.groups.model;

import java.io.Serializable;

/**
 * One group of /getGroupList; count is its number of active members.
 */
public class getGroupList implements Serializable {

	private static final long serialVersionUID = 3165011734528216405L;

	String gid;
	String name;
	String admin;
	String count;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}
}
