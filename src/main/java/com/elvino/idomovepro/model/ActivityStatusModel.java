/*
 * Holds an activity-status response whose Data array holds ActivityStatusDataModel entries, and
 * sends the two requests that fill it: one for the signed-in user since a given sync point, and
 * one for a group member. Both read the user id from the "userId" preferences file, and both tie
 * their result to this same class.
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
 * Model class representing activity status data from server
 *
 */
public class ActivityStatusModel implements Serializable {

    String m;
    String r;
    ActivityStatusDataModel Data[];

    private static final long serialVersionUID = 4671089607822775791L;


    public static void getActivityStatus(Context mContext, RestCallback mCallbacks, String time) {
        SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + preferences.getString("userId", null));
        // time is passed through unchanged as lastSyncDate; no format is checked here.
        argumentsList.add("lastSyncDate:" + time);

        RestRequestHelper.fetchResource(mContext, mCallbacks,
                "/getActivityStatus", argumentsList,
                ActivityStatusModel.class);
    }

    public static void getMemberActivityStatus(Context mContext, RestCallback mCallbacks, String time,int synctype, String uuid) {
        SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        // The parameter named time is what goes out under the memberid key, and uuid goes out as
        // gid, so callers must pass the member id and the group id in those positions.
        argumentsList.add("memberid:" +time);
        // synctype is an int and is sent as decimal text, e.g. 1 becomes "synctype:1".
        argumentsList.add("synctype:"+synctype);
        argumentsList.add("gid:" +uuid);

        RestRequestHelper.fetchResource(mContext, mCallbacks,
                "/getMemberActivityStatus", argumentsList,
                ActivityStatusModel.class);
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

    public ActivityStatusDataModel[] getData() {
        return Data;
    }

    public void setData(ActivityStatusDataModel data[]) {
        Data = data;
    }
}
