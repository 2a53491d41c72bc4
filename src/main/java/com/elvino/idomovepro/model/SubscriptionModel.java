/*
 * Holds the plan and advertising settings reply and issues the request for it.
 * requestForSubscriptionDetail follows the same steps as the other request methods here: read the
 * stored user id, then build name:value entries. It passes the "/planAds_Data" path, the entries,
 * the callback and this class to RestRequestHelper.fetchResource. All other members are String
 * fields with plain accessors.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class SubscriptionModel implements Serializable
{

    /**
     * Fixed, so serialized instances stay readable after the class's fields change.
     */
    private static final long serialVersionUID = -6781522460643029795L;

    String r;

    String m;

    String plan_expired;

    String show_ads;

    String ad_frequency;

    String admob_id;

    String special_group;


    public static void requestForSubscriptionDetail(final Context context, final RestCallback callback)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", context.MODE_PRIVATE);

        // A missing id is null and goes out as "uid:null".
        String userId = sharedPreferences.getString("userId", null);


        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("uid:" + userId);
        // A fixed platform entry sent with every request, alongside the user id.
        paramsList.add("os:aos");

        String url = "/planAds_Data";


        // The result arrives only through the callback; this method returns before any reply.
        RestRequestHelper.fetchResource(context, callback, url, paramsList, SubscriptionModel.class);


    }


    public String getR()
    {
        return r;
    }


    public void setR(String r)
    {
        this.r = r;
    }


    public String getM()
    {
        return m;
    }


    public void setM(String m)
    {
        this.m = m;
    }


    public String getPlan_expired()
    {
        return plan_expired;
    }


    public void setPlan_expired(String plan_expired)
    {
        this.plan_expired = plan_expired;
    }


    public String getShow_ads()
    {
        return show_ads;
    }


    public void setShow_ads(String show_ads)
    {
        this.show_ads = show_ads;
    }


    public String getAd_frequency()
    {
        return ad_frequency;
    }


    public void setAd_frequency(String ad_frequency)
    {
        this.ad_frequency = ad_frequency;
    }


    public String getAdmob_id()
    {
        return admob_id;
    }


    public void setAdmob_id(String admob_id)
    {
        this.admob_id = admob_id;
    }


    public String getSpecial_group()
    {
        return special_group;
    }


    public void setSpecial_group(String special_group)
    {
        this.special_group = special_group;
    }
}
