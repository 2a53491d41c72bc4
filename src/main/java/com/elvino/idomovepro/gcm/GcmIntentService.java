/*
 * Handles push messages handed over by a WakefulBroadcastReceiver. It parses the "message" extra
 * as JSON into a PushNotification, updates preferences and stored data according to the
 * notification type, and posts a system notification whose tap opens HomeActivity or
 * LandingActivity. onHandleIntent fills the static prefs and databaseHelper fields before calling
 * the static showNotification, which reads them. It releases the wake lock last. The GCM message
 * type is used only for logging.
 */
package com.elvino.idomovepro.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.elvino.idomovepro.HomeActivity;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;

import unnamed.SettingsStore;
import unnamed.TagLogger;

public class GcmIntentService extends IntentService {

    /**
     * Every post reuses this id, so a new push replaces a notification that is still showing.
     */
    public static final int NOTIFICATION_ID = 1;
    private static SharedPreferences prefs;
    private static DatabaseHelper databaseHelper;
    /**
     * Static, and reassigned by each type branch in showNotification before being wrapped in a
     * PendingIntent.
     */
    private static Intent launchIntent;
    NotificationCompat.Builder notificationBuilder;
    private Gson gson;
    private PushNotification pushNotification;

    public GcmIntentService() {
        super("GcmIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Must be set before showNotification runs, because its static code reads these fields.
        prefs = getSharedPreferences("userId", Context.MODE_PRIVATE);
        databaseHelper = DatabaseHelper.getInstance(GcmIntentService.this);

        Bundle extras = intent.getExtras();
        // Stays empty when the intent has no extras; Gson then returns null, and showNotification
        // does nothing.
        String jsonResponse = "";
        if (extras != null) {
            jsonResponse = intent.getExtras().getString("message");
            TagLogger.debug("Push JSon Response", " " + jsonResponse);
        }

        gson = new Gson();
        pushNotification = gson.fromJson(jsonResponse, PushNotification.class);
        GcmIntentService.showNotification(GcmIntentService.this, pushNotification);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only a normal downstream message is logged; send errors and deleted-message notices
            // fall through with no action.
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) { // normal downstream message.
                TagLogger.info("Push message", "Completed work @ " + SystemClock.elapsedRealtime());
                TagLogger.info("Push message", "Received: " + jsonResponse);


            }
        }

        //Release the wakelock provided by WakeBroadcastReceiver
        WakefulBroadcastReceiver.completeWakefulIntent(intent);

    }

    private static void showNotification(Context context, PushNotification pushNotification) {


        if(pushNotification!=null){

            if (pushNotification.getType() != null) {

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) == null &&
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) == null) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                // The type must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise. Each case chooses the screen to open, the
                // extras it receives and the preference flags it sets.
                switch (Integer.parseInt(pushNotification.getType())){

                    case 5:

                        // Type 5 saves today's target for the saved user in the database and,
                        // below, in paidUserTarget. It passes the yesterday target to
                        // SettingsStore.setPushRegistrationId.
                        databaseHelper.updateSubscribedMoves(prefs.getString("userId", null), pushNotification.getToday_target());
                        SettingsStore.setPushRegistrationId(pushNotification.getYesterday_target());
                        launchIntent = new Intent(context, LandingActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.putExtra("isFromPush",true);
                        launchIntent.putExtra("isFreeSubscriptionUser",false);
                        launchIntent.putExtra("isPaidSubscriptionUser", true);
                        launchIntent.putExtra("pushNotification",pushNotification);

                        // These flags are written when the push arrives, not when the notification
                        // is tapped.
                        prefs.edit().putBoolean("isPaidUserYesterdayScreenHit", true).apply();
                        prefs.edit().putString("paidUserTarget", pushNotification.getToday_target()).apply();
                        SettingsStore.setHasLaunched(true);
                        SettingsStore.setTrackingEnabled(true);

                        break;
                    case 7:

                        // Type 7 opens the same screen with the same extras as type 5 but leaves
                        // stored targets and tracking unchanged.
                        launchIntent = new Intent(context, LandingActivity.class);
                        launchIntent.putExtra("isFromPush",true);
                        launchIntent.putExtra("isFreeSubscriptionUser", false);
                        launchIntent.putExtra("pushNotification", pushNotification);
                        launchIntent.putExtra("isPaidSubscriptionUser", true);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SettingsStore.setHasLaunched(true);

                        break;
                    case 1:

                        // Types 1 and 11 both open HomeActivity with view 4 and differ only in the
                        // isGroupRequest flag; types 2 and 3 follow the same pattern with view 3
                        // and isPostChallenge.
                        launchIntent = new Intent(context, HomeActivity.class);
                        launchIntent.putExtra("view",4);
                        prefs.edit().putBoolean("isGroupRequest", true).apply();

                        break;
                    case 11:

                        launchIntent = new Intent(context, HomeActivity.class);
                        launchIntent.putExtra("view", 4);
                        prefs.edit().putBoolean("isGroupRequest", false).apply();

                        break;

                    case 2:

                        launchIntent = new Intent(context, HomeActivity.class);
                        launchIntent.putExtra("view", 3);
                        prefs.edit().putBoolean("isPostChallenge", true).apply();
                        break;

                    case 3:

                        launchIntent = new Intent(context, HomeActivity.class);
                        launchIntent.putExtra("view", 3);
                        prefs.edit().putBoolean("isPostChallenge", false).apply();
                        break;


                    case 4:
                        // Unlike type 6 and the default case, type 4 adds no
                        // FLAG_ACTIVITY_NEW_TASK.
                        launchIntent = new Intent(context, LandingActivity.class);

                        break;

                    case 6:
                        launchIntent = new Intent(context, LandingActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;

                    case 10:
                        launchIntent = new Intent(context, HomeActivity.class);
                        launchIntent.putExtra("view", 7);
                        prefs.edit().putBoolean("isSubscriptionReq", false).apply();

                        break;

                    default:
                        launchIntent = new Intent(context, LandingActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras with this push's.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                // API 22 and above get the transparent logo; API 21 and below get the regular app
                // logo.
                if (Build.VERSION.SDK_INT > 21) {
                    mBuilder.setSmallIcon(R.drawable.transperent_logo);
                } else {
                    mBuilder.setSmallIcon(R.drawable.ic_app_logo);
                }
                // setSound(null) posts without a sound; the big-text style shows the full message
                // when the notification is expanded.
                mBuilder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(pushNotification.getMsg()).setSound(null);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
                bigTextStyle.bigText(pushNotification.getMsg());

                mBuilder.setStyle(bigTextStyle);
                // Auto-cancel removes the notification once it is tapped.
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(contentIntent);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            }

        }
    }
}
