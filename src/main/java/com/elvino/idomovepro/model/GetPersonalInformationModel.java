/*
 * Holds the personal-information response, which nests mover entries, personal details, account
 * details and an Others block, and sends the /personalInfo request that produces it. The request
 * carries only the user id read from the "userId" preferences file. Each nested object stays null
 * until its setter fills it.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

/**
 * Model class representing user information from server
 *
 */
public class GetPersonalInformationModel implements Serializable {

    private static final long serialVersionUID = -3560156718617779394L;

    /**
     * Each field has the same name as its type; Java resolves type names and field names in
     * separate contexts, so this compiles, and in method bodies the bare name refers to the field.
     */
    Mover[] Mover;
    PersonalInfo PersonalInfo;
    MyAccount MyAccount;
    Others Others;
    String m;
    String r;

    public static void getPersonalInformation(Context mContext,
            RestCallback mCallbacks) {

            SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
            List<String> argumentsList = new ArrayList<String>();
            argumentsList.add("uid:" + preferences.getString("userId", null));
            RestRequestHelper.fetchResource(mContext, mCallbacks, "/personalInfo",
                    argumentsList, GetPersonalInformationModel.class);

    }

    public Mover[] getMover() {
        return Mover;
    }

    /**
     * Stores the given array object itself, so later changes the caller makes to its elements show
     * through getMover.
     */
    public void setMover(Mover[] mover) {
        this.Mover = mover;
    }

    public Others getOthers() {
        return Others;
    }

    public void setOthers(Others others) {
        this.Others = others;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public PersonalInfo getPersonalInfo() {
        return PersonalInfo;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.PersonalInfo = personalInfo;
    }

    public MyAccount getMyAccount() {
        return MyAccount;
    }

    public void setMyAccount(MyAccount myAccount) {
        this.MyAccount = myAccount;
    }



}
