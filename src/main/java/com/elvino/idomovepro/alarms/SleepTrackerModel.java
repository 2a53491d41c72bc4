/*
 * Sends the sleep tracker request and also serves as the type its reply is read into.
 * getSleepTrackerData reads the stored user id and packs it, with the date, duration and start
 * time, into "key:value" strings. It hands them to RestRequestHelper.fetchResource for
 * "/sleepTracker" and names this class as the reply type. The m, r and two-dimensional Data fields
 * then hold that reply.
 */
package com.elvino.idomovepro.alarms;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class SleepTrackerModel implements Serializable {

	private static final long serialVersionUID = 63112262280147122L;
	String m, r;
	SleepTrackerData[][] Data;

	public static void getSleepTrackerData(Context context,
			RestCallback restCallback, String date, String duration,
			String start_time) {

		SharedPreferences prefs = context.getSharedPreferences("userId",
				context.MODE_PRIVATE);

		List<String> keys = new ArrayList<String>();
		// If no userId is stored, getString returns null and string concatenation makes this key
		// "uid:null".
		keys.add("uid:" + prefs.getString("userId", null));
		keys.add("date:" + date);
		keys.add("duration:" + duration);
		keys.add("start_time:" + start_time);

		RestRequestHelper.fetchResource(context, restCallback, "/sleepTracker",
				keys, SleepTrackerModel.class);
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

	public SleepTrackerData[][] getData() {
		return Data;
	}

	public void setData(SleepTrackerData[][] data) {
		this.Data = data;
	}

}
