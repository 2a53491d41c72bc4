/*
 * Holds a group-list response and sends the paged /getGroupList request whose result is tied to
 * this class; the caller supplies both uid and start.
 */
package com.elvino.idomovepro.groups.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class GroupListModel implements Serializable {

	String m;
	String r;
	getGroupList[] group;
	private static final long serialVersionUID = -7831578541436192672L;

	public getGroupList[] getGroup() {
		return group;
	}
	public void setGroup(getGroupList group[]) {
		this.group = group;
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
	
	//API CALL GET GROUP LIST:
	public static void requestForGroupList(Context mContext,RestCallback mCallbacks,String uid,String start){
		List<String> argumentsList = new ArrayList<String>();
		argumentsList.add("uid:" +uid);
		argumentsList.add("start:" +start);
		// The cast to Object changes only the compile-time type; the object passed is still
		// GroupListModel.class.
		RestRequestHelper.fetchResource(mContext, mCallbacks, "/getGroupList", argumentsList, (Object) GroupListModel.class);
		}
}
