/*
 * Holds the reply for one day's hourly activity data and issues the request for it.
 * getTodaysHourlyData sends the stored user id and the caller's date string to
 * "/getTodaysHourlyData" through RestRequestHelper.fetchResource, together with this class and the
 * caller's callback. The Data array holds ActivityStatusDataModel records.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class TodaysHourlyDataModel implements Serializable
{

    private static final long serialVersionUID = 8313284461702218260L;

    String r;

    String m;

    ActivityStatusDataModel Data[];

    public static void getTodaysHourlyData(final Context context, final RestCallback callback, final String searchDateInString)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", context.MODE_PRIVATE);

        // Null when no id is stored, which is sent as "uid:null".
        String userId = sharedPreferences.getString("userId", null);

        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("uid:" + userId);
        // The date text is sent unchanged, so its format is whatever the caller built.
        paramsList.add("DataDateTime:" + searchDateInString);
        String url = "/getTodaysHourlyData";

        RestRequestHelper.fetchResource(context, callback, url, paramsList, TodaysHourlyDataModel.class);

    }


    public String getM()
    {
        return m;
    }


    public void setM(String m)
    {
        this.m = m;
    }


    public String getR()
    {
        return r;
    }


    public void setR(String r)
    {
        this.r = r;
    }


    /**
     * Returns the stored array itself, not a copy, so changes made to its elements are seen by
     * this object.
     */
    public ActivityStatusDataModel[] getData()
    {
        return Data;
    }


    public void setData(ActivityStatusDataModel[] data)
    {
        Data = data;
    }
}
