/*
 * Holds the pending-group response and sends /getPendingGroupList, taking the user id from stored
 * preferences and the page start from the caller.
 */
package com.elvino.idomovepro.groups.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class PendingGroupListModel implements Serializable {

	private static final long serialVersionUID = 4497458880133369737L;
	getPendingGroup[] group;
	String m;
	String r;

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public getPendingGroup[] getGroup() {
		return group;
	}

	public void setGroup(getPendingGroup list[]) {
		this.group = list;
	}

	/**
	 * Returns the constant that fixes the serialized form; changing that constant makes instances
	 * written earlier unreadable by Java serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static void requestPendingGroup(Context mContext,
			RestCallback mCallbacks, int start) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		List<String> argumentsList = new ArrayList<String>();
		argumentsList.add("uid:" +preferences.getString("userId", null));
		// start is an int, so it is sent as decimal text, e.g. 20 gives "start:20", and there is
		// no null case here.
		argumentsList.add("start:" + start);
		RestRequestHelper.fetchResource(mContext, mCallbacks,
				"/getPendingGroupList", argumentsList,
				PendingGroupListModel.class);
	}
}
