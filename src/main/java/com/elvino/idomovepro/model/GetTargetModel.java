/*
 * Holds the daily-target response, keeping the target, a free-target date, a subscription type and
 * a view value as strings, and sends the /getTarget request with the stored user id. The getters
 * return the raw strings, so any numeric or date parsing is left to callers.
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
 * Model class representing activity goals from server
 *
 */
public class GetTargetModel implements Serializable {

    private static final long serialVersionUID = 2529254718640237708L;

    String m;
    String r;
    String target;
    String free_target_date;
    String subscription_type;
    String target_view;

    public static void getDailyTarget(Context mContext, RestCallback mCallbacks) {
        SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + preferences.getString("userId", null));

        RestRequestHelper.fetchResource(mContext, mCallbacks,
                "/getTarget", argumentsList,
                GetTargetModel.class);
    }

    /**
     * Reads target_view, not target; this pair's accessor names do not follow its field name as
     * the other pairs here do.
     */
    public String getTargetView() {
        return target_view;
    }

    /**
     * The parameter is named target but is written to target_view, leaving the target field
     * untouched.
     */
    public void setTargetView(String target) {
        this.target_view = target;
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

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFree_target_date() {
        return free_target_date;
    }

    public void setFree_target_date(String free_target_date) {
        this.free_target_date = free_target_date;
    }

	public String getSubscription_type() {
		return subscription_type;
	}

	public void setSubscription_type(String subscription_type) {
		this.subscription_type = subscription_type;
	}


}
