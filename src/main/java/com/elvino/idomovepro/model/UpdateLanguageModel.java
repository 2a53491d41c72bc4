/*
 * Sends the chosen language to the server together with a description of the device and app build.
 * updateLanguage first fills the static device and version fields from Build and the
 * PackageManager. It shows the resulting text through AppUtils.showToastForTestUsers. Then it
 * sends the user id, that text and the language to "/updateLanguage" via
 * RestRequestHelper.fetchResource.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class UpdateLanguageModel implements Serializable
{

    private static final long serialVersionUID = 7732302275437761027L;


    String r;

    String m;

    /**
     * Static, so every call overwrites them and all callers share the last values read.
     */
    private static String model = null;
    private static String manufacturer = null;
    private static String release = null;
    private static int sdkInt = 0;
    private static String versionName = null;
    private static int versionCode = 0;


    public static void updateLanguage(final Context context, final RestCallback callback, String selectedlanguage)
    {

        // Build fields are read before getPackageInfo. If getPackageInfo throws
        // NameNotFoundException, those fields are already updated while versionName and
        // versionCode keep their earlier values, which are null and 0 before any successful call.
        try
        {
            model = Build.MODEL;
            manufacturer = Build.MANUFACTURER;
            release = Build.VERSION.RELEASE;
            sdkInt = Build.VERSION.SDK_INT;

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        AppUtils.showToastForTestUsers(context, "IdomoveConnectData", "user_data:" + model + " " + manufacturer + " " + release + " " + model + " " + sdkInt + " " + versionName + " " + versionCode + " ");

        SharedPreferences sharedPreferences = context.getSharedPreferences("userId", context.MODE_PRIVATE);

        String userId = sharedPreferences.getString("userId", null);


        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("uid:" + userId);
        // Seven space-separated values, with the model appearing twice and a trailing space. A
        // device on SDK 30 with versionCode 12 gives text ending "30 <versionName> 12 ". It
        // matches the toast text built above.
        paramsList.add("user_data:" + model + " " + manufacturer + " " + release + " " + model + " " + sdkInt + " " + versionName + " " + versionCode + " ");
        paramsList.add("language:" + selectedlanguage);

        String url = "/updateLanguage";

        RestRequestHelper.fetchResource(context, callback, url, paramsList, UpdateLanguageModel.class);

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
