/*
 * Holds the response to a paid-subscription request and sends /subscription, pairing the stored
 * user id with a purchase receipt supplied by the caller.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class PaidSubscriptionModel implements Serializable {

	private  static final long serialVersionUID = 3663691777412968274L;
	String m;
	String r;

	public static void getSubscription(Context mContext, RestCallback mCallbacks, String receipt) {
		SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		List<String> argumentsList = new ArrayList<>();
		argumentsList.add("uid:" + preferences.getString("userId", null));
		// The receipt goes out unchanged as a single value; a null receipt is sent as the text
		// "null".
		argumentsList.add("receipt:" + receipt);
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/subscription", argumentsList,
				PaidSubscriptionModel.class);
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}


}
