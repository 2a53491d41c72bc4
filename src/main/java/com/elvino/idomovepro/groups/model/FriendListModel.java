/*
 * Holds a friend-list response and sends the two requests that produce one: a paged fetch to
 * /getFriendList and a text search to /friendSearch. Both build "key:value" strings and pass them
 * with this class to RestRequestHelper.fetchResource. The uid and start values come from the
 * caller, not from stored preferences.
 */
package com.elvino.idomovepro.groups.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class FriendListModel implements Serializable {

	private static final long serialVersionUID = 1793325626571928898L;
	getFriendListModel list[];
	String m;
	String r;

	/**
	 * A null argument is still sent, as the text "null", because string concatenation converts it;
	 * uid always comes before start.
	 */
	public static void requestForFriendList(Context mContext,
			RestCallback mCallbacks, String uid, String start) {
		List<String> argumentsList = new ArrayList<String>();
		argumentsList.add("uid:" + uid);
		argumentsList.add("start:" + start);
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/getFriendList",
				argumentsList, FriendListModel.class);
	}

	/**
	 * Differs from the four-argument overload only by the extra search text, sent under the string
	 * key; the entries keep the order uid, string, start.
	 */
	public static void requestForFriendList(Context mContext,
			RestCallback mCallbacks, String uid, String string, String start) {
		List<String> argumentsList = new ArrayList<String>();
		argumentsList.add("uid:" + uid);
		argumentsList.add("string:" + string);
		argumentsList.add("start:" + start);
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/friendSearch",
				argumentsList, FriendListModel.class);
	}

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

	public getFriendListModel[] getList() {
		return list;
	}

	public void setList(getFriendListModel list[]) {
		this.list = list;
	}
	
	
	
}
