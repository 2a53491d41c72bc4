/*
 * Starts the request for the user's pending challenges and holds the reply.
 * requestRequestChallenges follows the same steps as the accepted-challenges request: it reads the
 * stored user id, adds a start value and calls RestRequestHelper with the "/getChallengesPending"
 * path and this class as the target type. The pending entries arrive in ChallengesPending.
 */
package com.elvino.idomovepro.challenge.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class RequestChallengesModel implements Serializable {
    private static final long serialVersionUID = 5639438446637776577L;

    String r;
    String m;
    /**
     * Shares the Challenges element type with the accepted list, so one entry class serves both
     * lists.
     */
    Challenges[] ChallengesPending;

    /**
     * Reads the id from the "userId" preferences file in mode 0, which is private mode. A missing
     * id is sent as "uid:null". The parameter order is uid, then start.
     */
    public static void requestRequestChallenges(Context act, RestCallback callback, int start) {

        SharedPreferences userData = act
                .getSharedPreferences("userId", 0);

        List<String> getParams = new ArrayList<String>();
        getParams.add("uid:" + userData.getString("userId", null));
        getParams.add("start:" + start);

        RestRequestHelper.fetchResource(act, callback, "/getChallengesPending",
                getParams, RequestChallengesModel.class);

    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public Challenges[] getChallengesPending() {
        return ChallengesPending;
    }


    public void setChallengesPending(Challenges[] challengesPending) {
        this.ChallengesPending = challengesPending;
    }


}
