/*
 * Holds the subscription-details reply and issues the request that produces it.
 * getSubscriptionDetails reads the stored user id from the private "userId" preferences and packs
 * it as a "uid:" entry. It then hands the "/subscriptionDetails" path, the entries, the caller's
 * callback and this class to RestRequestHelper.fetchResource. The remaining members are String
 * fields with plain getters and setters and no logic of their own.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class SubscriptionDetailsModel implements Serializable
{

    /**
     * Fixed, so instances serialized by one build of the app can still be read after the class's
     * fields change.
     */
    private static final long serialVersionUID = -6441842452577532160L;

    String r;

    String m;

    String subscription_type;

    String subscription_start;

    String subscription_end;

    String expired;

    String subscription_period;


    /**
     * Returns nothing itself; the outcome reaches the caller only through the callback passed on
     * to fetchResource.
     */
    public static void getSubscriptionDetails(final Context context, final RestCallback callback)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", context.MODE_PRIVATE);

        // Null when no id has been stored, and string concatenation then sends the literal text
        // "uid:null".
        String userId = sharedPreferences.getString("userId", null);


        ArrayList<String> paramsList = new ArrayList<>();
        // Each parameter is one string in name:value form.
        paramsList.add("uid:" + userId);

        String url = "/subscriptionDetails";

        RestRequestHelper.fetchResource(context, callback, url, paramsList, SubscriptionDetailsModel.class);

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


    public String getSubscription_type()
    {
        return subscription_type;
    }


    public void setSubscription_type(String subscription_type)
    {
        this.subscription_type = subscription_type;
    }


    public String getSubscription_start()
    {
        return subscription_start;
    }


    public void setSubscription_start(String subscription_start)
    {
        this.subscription_start = subscription_start;
    }


    public String getSubscription_end()
    {
        return subscription_end;
    }


    public void setSubscription_end(String subscription_end)
    {
        this.subscription_end = subscription_end;
    }


    public String getExpired()
    {
        return expired;
    }


    public void setExpired(String expired)
    {
        this.expired = expired;
    }


    public String getSubscription_period()
    {
        return subscription_period;
    }


    public void setSubscription_period(String subscription_period)
    {
        this.subscription_period = subscription_period;
    }
}
