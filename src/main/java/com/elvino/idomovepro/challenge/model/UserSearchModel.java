/*
 * Sends a user search and holds the result. requestUserSearch reads the stored user id and sends
 * it with the search text and a start value to the "/userSearch" path through RestRequestHelper,
 * naming this class as the target type. Matching users are held as getFriendListModel entries in
 * list, alongside the r and m strings.
 */
package com.elvino.idomovepro.challenge.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvino.idomovepro.groups.model.getFriendListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class UserSearchModel implements Serializable {
    private static final long serialVersionUID = 6748590957823459602L;

    String r;
    String m;
    /**
     * Reuses the friend-list entry type from the groups package, so search results and friend
     * lists share one shape.
     */
    getFriendListModel[] list;

    /**
     * Builds three parameters in the order uid, string, start. The search text is appended as it
     * is, so "ann" becomes "string:ann", and a null search text becomes "string:null". A missing
     * stored id likewise becomes "uid:null".
     */
    public static void requestUserSearch(Context act, RestCallback callback, String string, int start) {

        SharedPreferences userData = act
                .getSharedPreferences("userId", 0);

        List<String> getParams = new ArrayList<String>();
        getParams.add("uid:" + userData.getString("userId", null));
        getParams.add("string:" + string);
        getParams.add("start:" + start);


        RestRequestHelper.fetchResource(act, callback, "/userSearch",
                getParams, UserSearchModel.class);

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

    public getFriendListModel[] getList() {
        return list;
    }

    public void setList(getFriendListModel[] list) {
        this.list = list;
    }
}
