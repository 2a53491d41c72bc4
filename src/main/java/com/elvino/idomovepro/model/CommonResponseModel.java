/*
 * Builds and sends the app's write-style server calls: profile and settings updates, group
 * creation, joining, leaving, deletion and membership changes, challenge actions, device
 * registration, subscriptions, logout and hourly activity upload. Every static method collects
 * "key:value" strings in a fixed order and passes them, with an endpoint path and
 * CommonResponseModel.class, to RestRequestHelper.fetchResource; none returns a value. The user id
 * comes either from a parameter or from the "userId" preferences file, and the methods that read
 * preferences send "uid:null" when no id is stored.
 */
package com.elvino.idomovepro.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

/**
 * Model class representing a generic result/message response from server
 *
 */
public class CommonResponseModel implements Serializable {

    /**
     * Keeping this constant unchanged keeps instances serialized earlier readable after the class
     * is edited.
     */
    private static final long serialVersionUID = -5367418547768586830L;

    String m;
    String r;

    /**
     * Sends the body profile to /pi with every value included; a null one is sent as the text
     * "null". Height and weight travel under hv and wv here.
     */
    public static void requestCommonResponse(Context mContext,
            RestCallback mCallbacks, String userId, String dateOfBirth,
            String gender, String height, String weight,
            String bodyNumber, String bodyType) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + userId);
        argumentsList.add("dob:" + dateOfBirth);
        argumentsList.add("sex:" + gender);
        argumentsList.add("hv:" + height);
        argumentsList.add("wv:" + weight);
        argumentsList.add("bn:" + bodyNumber);
        argumentsList.add("bt:" + bodyType);

        RestRequestHelper.fetchResource(mContext, mCallbacks, "/pi",
                argumentsList, CommonResponseModel.class);
    }
    
    

    /**
     * Checks a group name with /isGroupExist; the name goes out under the GN key with no trimming
     * or checks.
     */
    public static void requestForCheckExistingGroup(Context mContext,
			RestCallback mCallbacks, String userId, String groupName) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + userId);
        argumentsList.add("GN:" + groupName);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/isGroupExist",
                argumentsList, CommonResponseModel.class);
	}



	/**
	 * Takes no user id parameter: the id stored under "userId" is the only value sent, so if that
	 * preference is cleared first the request carries "uid:null".
	 */
	public static void requestLogOut(Context mContext,
            RestCallback mCallbacks) {
        SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/logout",
                argumentsList,CommonResponseModel.class);
    }

    /**
     * This overload is told apart from the /subscriptionFree one only by parameter order, with the
     * date string second and before the callback; it sends the code to /subscriptionPromoCode.
     */
    public static void requestForSubScription(Context mContext, String purchasedDate, RestCallback mCallbacks, String uid,
            String code) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + uid);
        argumentsList.add("code:" + code);
        argumentsList.add("date:" + purchasedDate);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/subscriptionPromoCode",
                argumentsList, CommonResponseModel.class);
        
    }

    /**
     * Each id in uuids becomes its own "Ids[]:" entry in list order, after uid and GN, so two ids
     * give four entries; an empty list sends a request with no ids, and a null list throws
     * NullPointerException before anything is sent.
     */
    public static void requestForCreateGroup(Context mContext,
            RestCallback mCallbacks,String userId, String groupName, List<String> uuids) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + userId);
        argumentsList.add("GN:" + groupName);
        for(int i=0;i<uuids.size();i++){
            argumentsList.add("Ids[]:"+uuids.get(i));
        }
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/createGroup",
                argumentsList,CommonResponseModel.class);
    }
    /**
     * Uses the same repeated Ids[] layout as requestForCreateGroup, but targets an existing group
     * by gid at /addMember; duplicates in selectedList are sent twice because nothing filters
     * them.
     */
    public static void requestForAddMemberInExistingGroup(Context mContext,
			RestCallback mCallbacks, String uid, String gid,
			List<String> selectedList) {
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + uid);
        argumentsList.add("gid:" + gid);
        for(int i=0;i<selectedList.size();i++){
            argumentsList.add("Ids[]:"+selectedList.get(i));
        }
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/addMember",
                argumentsList,CommonResponseModel.class);
	}

    /**
     * sc is sent under the mpd key, together with uid and date, to /subscriptionFree.
     */
    public static void requestForSubScription(Context mContext,
            RestCallback mCallbacks, String uid, String sc,
            String date) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + uid);
        argumentsList.add("mpd:" + sc);
        argumentsList.add("date:" + date);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/subscriptionFree",
                argumentsList,CommonResponseModel.class);
    }
    
    /**
     * Registers a device with /registerMovers, sending the entries in the order mn, uuid, uid,
     * mac.
     */
    public static void requestForRegisterMover(Context mContext,
            RestCallback mCallbacks,String mn, String uuid,
            String uid,String mac){

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("mn:" + mn);
        argumentsList.add("uuid:" + uuid);
        argumentsList.add("uid:" + uid);
        argumentsList.add("mac:" + mac);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/registerMovers",
                argumentsList,CommonResponseModel.class);
    	
    }
    
    /**
     * The parameter order here (uuid, uid, mn, mac) differs from requestForRegisterMover, and the
     * entries follow it, so arguments copied from a register call in their old order send the
     * wrong values.
     */
    public static void requestForUnregisterMover(Context mContext,
            RestCallback mCallbacks,String uuid,String uid,
            String mn,String mac){
	        List<String> argumentsList = new ArrayList<String>();
	        argumentsList.add("uuid:" + uuid);
	        argumentsList.add("uid:" + uid);
	        argumentsList.add("mn:" + mn);
	        argumentsList.add("mac:" + mac);
	        
	        RestRequestHelper.fetchResource(mContext, mCallbacks, "/unregisterMovers",
	                argumentsList,CommonResponseModel.class);
	    }

    /**
     * Sends only the fields that are non-null, so a caller updates a subset by passing null for
     * the rest; uid is always sent first. Example: all null except weight "70" gives ["uid:42",
     * "weight:70"].
     */
    public static void requestForUpdateInfo(Context mContext,
            RestCallback mCallbacks, String userId, String firstName, String lastName,
            String dateOfBirth, String gender, String height, String weight,
            String bodyNumber, String bodyType, String phone,String currentActivity,String activeMover) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + userId);
        if (firstName != null)
            argumentsList.add("pfn:" + firstName);
        if (lastName != null)
            argumentsList.add("pln:" + lastName);
        if (dateOfBirth != null)
            argumentsList.add("dob:" + dateOfBirth);
        if (gender != null)
            argumentsList.add("sex:" + gender);
        // Height and weight use the keys height and weight here, not the hv and wv keys of
        // requestCommonResponse.
        if (height != null)
            argumentsList.add("height:" + height);
        if (weight != null)
            argumentsList.add("weight:" + weight);
        if (bodyNumber != null)
            argumentsList.add("bn:" + bodyNumber);
        if (bodyType != null)
            argumentsList.add("bt:" + bodyType);
        if (phone != null) {
            argumentsList.add("phone:" + phone);

        }
        // The current_activity and active_mover keys match the field names used in Others.
        if (currentActivity != null){
        	argumentsList.add("current_activity:" + currentActivity);
        }
		if(activeMover!=null){
        	argumentsList.add("active_mover:" + activeMover);
        }

		RestRequestHelper.fetchResource(mContext, mCallbacks, "/updateInfo",
                argumentsList, CommonResponseModel.class);
    }
    
    /**
     * Leave and delete share the same gid-then-uid layout, so the endpoint path is the only thing
     * that separates the two actions.
     */
    public static void requestForLeaveGroup(Context mContext,
			RestCallback mCallbacks,String uid,String gid){
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("gid:" + gid);
        argumentsList.add("uid:" + uid);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/leaveGroup",
                argumentsList,CommonResponseModel.class);
    	
    }
    
    public static void requestForDeleteGroup(Context mContext,
			RestCallback mCallbacks,String uid,String gid){
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("gid:" + gid);
        argumentsList.add("uid:" + uid);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/deleteGroup",
                argumentsList,CommonResponseModel.class);
    	
    }

	/**
	 * The entries go out as uid, type, challenge, date, fid, mode, which is not the parameter
	 * order: friendId is the second value parameter but is sent fifth.
	 */
	public static void requestCreateChallenge(Context mContext, RestCallback mCallbacks, String uid, String friendId,
			String challengeType, String challenge, String expireDate,String mode) {
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + uid);
        argumentsList.add("type:" + challengeType);
        argumentsList.add("challenge:" + challenge);
        argumentsList.add("date:" + expireDate);
        argumentsList.add("fid:" + friendId);
        argumentsList.add("mode:" + mode);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/postChallenge",
                argumentsList,CommonResponseModel.class);
	}

	/**
	 * Cancel, accept and decline of a challenge each send the stored uid and the challenge id
	 * under cid; only the endpoint differs.
	 */
	public static void cancelChallengeRequest(Context mContext,RestCallback mCallbacks, String challengeId) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        argumentsList.add("cid:" +challengeId);
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/deleteChallange",
                argumentsList,CommonResponseModel.class);		
	}

	public static void acceptChallengeRequest(Context mContext,RestCallback mCallbacks, String challengeId) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        argumentsList.add("cid:" +challengeId);
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/requestAcceptChallange",argumentsList,CommonResponseModel.class);		
	}
	
	
	/**
	 * accept is forwarded as given, so this one call covers both accepting and rejecting a group
	 * invitation, depending on that string.
	 */
	public static void acceptRegectGroupRequest(Context mContext,RestCallback mCallbacks, String groupId, String accept) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        argumentsList.add("gid:" +groupId);
        argumentsList.add("accept:" +accept);
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/requestAcceptGroup",argumentsList,CommonResponseModel.class);		
	}
	
	public static void rejectChallengeRequest(Context mContext,RestCallback mCallbacks, String challengeId) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" +preferences.getString("userId", null));
        argumentsList.add("cid:" +challengeId);
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/declineChallange",
                argumentsList,CommonResponseModel.class);		
	}

	/**
	 * Removes several members at once with repeated Ids[] entries after gid and uid; an empty list
	 * still sends the request, with no ids.
	 */
	public static void requestForDeleteMemberFromGroup(Context mContext,
			RestCallback mCallbacks, String uid, String gid,
			List<String> uuids) {
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("gid:" + gid);
        argumentsList.add("uid:" + uid);
        for(int i=0;i<uuids.size();i++){
            argumentsList.add("Ids[]:"+uuids.get(i));
        }
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/deleteMember",
                argumentsList,CommonResponseModel.class);
		
	}
	
	/**
	 * level is sent as a string; no range is checked here.
	 */
	public static void updateBuddylevel(Context mContext,
			RestCallback mCallbacks, String userId, String level) {

        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + userId);
        argumentsList.add("level:" + level);
        
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/updateBuddyLevel",
                argumentsList,CommonResponseModel.class);
    }
	
	/**
	 * Reads uid from preferences, then sends target and date unchanged.
	 */
	public static void updateTargetForFreeUser(Context mContext, RestCallback mCallbacks, String target, String date) {
		SharedPreferences preferences =mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		List<String> argumentsList = new ArrayList<String>();
		argumentsList.add("uid:" +preferences.getString("userId", null));
		argumentsList.add("target:" +target);
		argumentsList.add("date:" +date);

		RestRequestHelper.fetchResource(mContext, mCallbacks, "/updateTargetForFreeUser", argumentsList, CommonResponseModel.class);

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
    
    /**
     * Flattens one hourly aggregate into /amrt entries: steps, times, distances and calories for
     * cycling, running and walking, then the date and the sleep value. Only the three times are
     * converted; every other value is concatenated just as its getter returns it.
     */
    public static void requestHourlyDataToServer(Context mContext, RestCallback mCallbacks, AggregateHourlyDataModel aggregateHourlyDataModel) {
        SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        try {
            argumentsList.add("uid:" + preferences.getString("userId", null));
            argumentsList.add("cs:" + aggregateHourlyDataModel.getUser_steps_cycling());
            argumentsList.add("rs:" + aggregateHourlyDataModel.getUser_steps_running());
            argumentsList.add("ws:" + aggregateHourlyDataModel.getUser_steps_walking());
            // Times start at 0, so a null time is sent as 0.
            int user_time_cycling = 0, user_time_walking = 0, user_time_running = 0;
            try {
                if (aggregateHourlyDataModel.getUser_time_cycling() != null) {
                    // Times arrive as strings, are parsed as floats and then truncated toward
                    // zero, e.g. "12.7" becomes 12 and "-0.5" becomes 0.
                    user_time_cycling = Float.valueOf(aggregateHourlyDataModel.getUser_time_cycling()).intValue();
                }
                if (aggregateHourlyDataModel.getUser_time_running() != null) {
                    user_time_running = Float.valueOf(aggregateHourlyDataModel.getUser_time_running()).intValue();
                }
                if (aggregateHourlyDataModel.getUser_time_walking() != null) {
                    user_time_walking = Float.valueOf(aggregateHourlyDataModel.getUser_time_walking()).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a parse failure sends zero for all activity times
                user_time_running = 0;
                user_time_cycling = 0;
            }
            argumentsList.add("ct:" + user_time_cycling);
            argumentsList.add("rt:" + user_time_running);
            argumentsList.add("wt:" + user_time_walking);
            argumentsList.add("cd:" + aggregateHourlyDataModel.getUser_dist_cycling());
            argumentsList.add("rd:" + aggregateHourlyDataModel.getUser_dist_running());
            argumentsList.add("wd:" + aggregateHourlyDataModel.getUser_dist_walking());
            argumentsList.add("cc:" + aggregateHourlyDataModel.getUser_calories_cycling());
            argumentsList.add("rc:" + aggregateHourlyDataModel.getUser_calories_running());
            argumentsList.add("wc:" + aggregateHourlyDataModel.getUser_calories_walking());
            argumentsList.add("ts:" + aggregateHourlyDataModel.getUser_date());
            argumentsList.add("stm:" + aggregateHourlyDataModel.getUser_sleep_tracker());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        RestRequestHelper.fetchResource(mContext, mCallbacks, "/amrt", argumentsList,
                CommonResponseModel.class);
    }

    /**
     * Sends only the stored uid to /unregisterAllMovers, unlike requestForUnregisterMover, which
     * also needs the device's uuid, mn and mac.
     */
    public static void requestForUnregisterAllMover(Context mContext, RestCallback mCallbacks) {
        SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
        List<String> argumentsList = new ArrayList<String>();
        argumentsList.add("uid:" + preferences.getString("userId", null));
        RestRequestHelper.fetchResource(mContext, mCallbacks, "/unregisterAllMovers", argumentsList, CommonResponseModel.class);
    }
}
