/*
 * Holds the result code r and the message m of a password-change reply, and builds that request.
 * The request reads the stored user id and packs it with the current and new passwords into
 * "key:value" strings. It then hands these to RestRequestHelper with this class as the type to
 * fill, and the reply reaches the given RestCallback.
 */
package com.elvino.idomovepro.signin.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class ChangePasswordModel implements Serializable{
    
    private static final long serialVersionUID = -6794390223302112785L;
    String r;
    String m;
    
    /**
     * The id comes from the "userId" preferences file. If none was stored, getString returns null
     * and the first parameter reads "uid:null". Parameters are sent in the order uid, cup, nup.
     */
    public static void doChangePassword(Context context, RestCallback callback, String currentPass, String newPass){
        SharedPreferences prefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        ArrayList<String> paramList = new ArrayList<String>();
        paramList.add("uid:" + prefs.getString("userId", null));
        paramList.add("cup:" + currentPass);
        paramList.add("nup:" + newPass);
       RestRequestHelper.fetchResource(context, callback, "/ChangePassword", paramList,ChangePasswordModel.class);
    }
        

    /**
     * @return the message
     */
    public String getM() {
        return m;
    }

    /**
     * @param m the message to set
     */
    public void setM(String m) {
        this.m = m;
    }

    /**
     * @return the result
     */
    public String getR() {
        return r;
    }

    /**
     * @param r the result to set
     */
    public void setR(String r) {
        this.r = r;
    }
       
}
