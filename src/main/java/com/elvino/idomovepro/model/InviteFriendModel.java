/*
 * Sends the invitable-friend request and is handed to the request helper as its response type,
 * which holds the strings r and m.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

/**
 * Response of /getInvitableFriend.
 */
public class InviteFriendModel implements Serializable {

	private static final long serialVersionUID = 5119628826151337014L;

	String r;
	String m;

	/**
	 * Sends the ids of the user's friends on the given network, one "Ids[]" entry per id.
	 */
	public static void getInvitableFriend(Context mContext, RestCallback mCallbacks, String type,
			List<String> ids) {
		SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		List<String> argumentsList = new ArrayList<String>();
		// The uid is read from the "userId" prefs file. With no stored id, the argument becomes
		// "uid:null".
		argumentsList.add("uid:" + preferences.getString("userId", null));
		argumentsList.add("type:" + type);
		// Each id becomes its own "Ids[]:" entry, so an empty list sends only uid and type. For
		// example, ids a and b add "Ids[]:a" and "Ids[]:b".
		for (int i = 0; i < ids.size(); i++) {
			argumentsList.add("Ids[]:" + ids.get(i));
		}
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/getInvitableFriend",
				argumentsList, InviteFriendModel.class);
	}

	public String getR() {
		return r;
	}

	public String getM() {
		return m;
	}
}
