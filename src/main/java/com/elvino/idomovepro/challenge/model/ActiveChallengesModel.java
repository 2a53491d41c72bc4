/*
 * Starts the request for the user's accepted challenges and holds what comes back.
 * requestActiveChallenges reads the stored user id, builds "name:value" parameter strings and
 * passes them to RestRequestHelper with the "/getChallengesAcceptedNew" path and this class as the
 * target type. The reply sits in r, m and the ChallengesAccepted array, each a Challenges entry.
 */
package com.elvino.idomovepro.challenge.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class ActiveChallengesModel implements Serializable {
    private static final long serialVersionUID = -7143235826549774299L;

    String r;
    String m;
    /**
     * Array of entries, one per accepted challenge; stays null until set.
     */
    Challenges[] ChallengesAccepted;

    /**
     * Builds exactly two parameters, uid first and start second. If no "userId" entry is stored,
     * getString returns null and the parameter becomes the text "uid:null". start is passed
     * through unchanged, so start 20 gives "start:20".
     */
    public static void requestActiveChallenges(Context act, RestCallback callback, int start) {
        SharedPreferences userData = act
                .getSharedPreferences("userId", 0);

        List<String> getParams = new ArrayList<String>();
        getParams.add("uid:" + userData.getString("userId", null));
        getParams.add("start:" + start);


        RestRequestHelper.fetchResource(act, callback, "/getChallengesAcceptedNew",
                getParams, ActiveChallengesModel.class);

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

    public Challenges[] getChallengesAccepted() {
        return ChallengesAccepted;
    }

    public void setChallengesAccepted(Challenges[] challengesAccepted) {
        this.ChallengesAccepted = challengesAccepted;
    }
}
