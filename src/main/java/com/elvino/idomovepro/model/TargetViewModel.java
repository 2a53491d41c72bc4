/*
 * Sends the target-view request for the stored user and today's date. The class is handed to the
 * request helper as the response type and holds the strings r and m.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

/**
 * Response of /setTargetView.
 */
public class TargetViewModel implements Serializable {

	private static final long serialVersionUID = -3300474212863871095L;

	String r;
	String m;

	/**
	 * Marks today's target screen as seen for the stored user.
	 */
	public static void setTargetView(Context mContext, RestCallback mCallbacks) {
		SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		List<String> argumentsList = new ArrayList<String>();
		// A missing stored id is sent as "uid:null".
		argumentsList.add("uid:" + preferences.getString("userId", null));
		// Locale.US keeps the digits ASCII whatever the device locale. The date uses the device
		// time zone, formatted as four-digit year, month and day joined by hyphens.
		argumentsList.add("date:" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/setTargetView",
				argumentsList, TargetViewModel.class);
	}
}
