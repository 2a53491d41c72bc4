/*
 * Holds one group's member response, with the admin value and the member array, and sends the
 * /getGroup request that fetches it. The user id is read from the "userId" preferences file rather
 * than passed in, so the caller supplies only the group id.
 */
package com.elvino.idomovepro.groups.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class GroupMemberListModel implements Serializable {

	private static final long serialVersionUID = -9020586609280279267L;
	String admin;
    getGroupMember[] members;
    String m;
    String r;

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

    public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public getGroupMember[] getMembers() {
        return members;
    }

    public void setMembers(getGroupMember[] members) {
        this.members = members;
    }
    
    //API CALL GET GROUP MEMBERS:
  	public static void requestForGroupList(Context mContext,RestCallback mCallbacks,String gid){
  	    // Reads the key "userId" from the private preferences file of the same name; if it was
  	    // never stored, getString returns the null default and the request carries "uid:null".
  	    SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
  		List<String> argumentsList = new ArrayList<String>();
  		argumentsList.add("uid:" +preferences.getString("userId", null));
  		argumentsList.add("gid:" +gid);
  		RestRequestHelper.fetchResource(mContext, mCallbacks, "/getGroup", argumentsList,
  		        (Object) GroupMemberListModel.class);
  		}
}
