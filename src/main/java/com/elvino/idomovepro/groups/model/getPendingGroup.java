/*
 * Read-only group invitation: gid and name have getters, while admin_name has no getter in this
 * class.
 */
package com.elvino.idomovepro.groups.model;

import java.io.Serializable;

/**
 * One group invitation of /getPendingGroupList.
 */
public class getPendingGroup implements Serializable {

	private static final long serialVersionUID = 8403360772113585610L;

	String gid;
	String name;
	String admin_name;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}
}
