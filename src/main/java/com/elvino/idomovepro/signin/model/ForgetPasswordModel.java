/*
 * Holds the result code r and the message m of a forgot-password reply, and builds that request.
 * The request sends the email, the token saved in the "gcmRegId" preferences file and a fixed
 * device type "AOS" to "/ForgotPassword". Decoding the reply into this class and delivering it to
 * the callback are left to RestRequestHelper.
 */
package com.elvino.idomovepro.signin.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class ForgetPasswordModel implements Serializable{
    
    private static final long serialVersionUID = -6399812597486682583L;
    
    String r;
    String m;
    
    public static void doForgetPassword(Context context, RestCallback callback,String email){
        SharedPreferences pref = context.getSharedPreferences("gcmRegId", Context.MODE_PRIVATE);
        ArrayList<String> paramList = new ArrayList<String>();
        paramList.add("email:" + email);
        // If no token was saved, getString returns null and this parameter becomes "tokenid:null",
        // so the request is still sent.
        paramList.add("tokenid:" + pref.getString("gcmRegId", null));
        paramList.add("devtype:AOS");
       RestRequestHelper.fetchResource(context, callback, "/ForgotPassword" ,paramList,ForgetPasswordModel.class);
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
