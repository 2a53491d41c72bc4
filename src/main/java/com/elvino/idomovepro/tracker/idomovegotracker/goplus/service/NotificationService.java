package com.elvino.idomovepro.tracker.idomovegotracker.goplus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.FlagStore;
import unnamed.TagLogger;

public class NotificationService extends NotificationListenerService {
	Context context;
	// Set while a notification is being forwarded to the device
	public static boolean handlingNotification = false;
	private DatabaseHelper databaseHelper;
	private SharedPreferences preferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		final String pack = sbn.getPackageName();
		TagLogger.error("Packageeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee",pack+"reeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
		
		// Only notifications whose package name contains one of these substrings are forwarded.
		// All others are only logged.
		if(pack.contains("com.elvino")|| pack.contains("com.facebook")){
		Bundle extras = sbn.getNotification().extras;
		final String title = extras.getString("android.title");
		// A notification without body text, such as a group summary, is sent with an empty one.
		final String text = extras.getCharSequence("android.text", "").toString();
		 TagLogger.debug("Package", pack);
         TagLogger.debug("Title", title);
         TagLogger.debug("Text", text);
         
             databaseHelper= DatabaseHelper.getInstance(context);
             // Mode 0 is MODE_PRIVATE. If no "userId" was ever stored, null is passed to
             // getUserStatus.
             preferences = context.getSharedPreferences("userId", 0);
         String success=databaseHelper.getActiveDevice(preferences.getString("userId",null));
		 boolean showNot = preferences.getBoolean("isNotificationEnable", false);
		 // Forwarding requires a user status of "1", compared ignoring case, and the enable flag,
		 // which is false when it was never saved.
		 if(success!=null && success.equalsIgnoreCase("1") && showNot){
           	  if (BLeServiceIdomovePlus.instance!=null && BLeServiceIdomovePlus.instance.gattWriter != null&& BLeServiceIdomovePlus.instance.devDecode != null) {
           		// While one notification is being sent, others skip sending.
           		if(!handlingNotification){
           			FlagStore.setNotificationSending(true);
           			handlingNotification=true;
					BLeServiceIdomovePlus.instance.gattWriter.sendProfile((byte)0x00, (byte)0x04);
					// The payload follows five seconds after the command above; the wait is posted,
					// so the callback thread is free meanwhile.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							BLeServiceIdomovePlus.instance.gattWriter.writeTextChunks(title, text, pack);
							handlingNotification=false;
						}
					}, 5000);
				}
           	}
			}
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		TagLogger.debug("Msg","Notification Removed");
		
	}

}
