/*
 * Sends the user's time zone to the server. updateTimeZone reads the stored user id and pairs it
 * with the given zone text as "uid:" and "tz:" entries. It passes these, the "/updateTimeZone"
 * path, the callback and this class to RestRequestHelper.fetchResource.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class UpdateTimeZoneModel implements Serializable
{

    private static final long serialVersionUID = 7750266396823896197L;

    String r;

    String m;


    public static void updateTimeZone(final Context context, final RestCallback callback, String timeZone)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", context.MODE_PRIVATE);

        // A missing id is null and goes out as "uid:null".
        String userId = sharedPreferences.getString("userId", null);


        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("uid:" + userId);
        // The zone text is sent as given; nothing here checks that it names a valid zone.
        paramsList.add("tz:" + timeZone);


        String url = "/updateTimeZone";

        RestRequestHelper.fetchResource(context, callback, url, paramsList, UpdateTimeZoneModel.class);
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
}
