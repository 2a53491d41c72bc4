/*
 * Reacts to a broadcast by keeping its context and its isfromCallSMSReceiver extra in fields, then
 * loading the active device category and the user's movers from the database. The switch on
 * category takes no action for "1" or "4", so onReceive only fills these fields.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.Mover;

import unnamed.TagLogger;

/**
 * <pre>
 *     @description : this class communicate with service
 * </pre>
 */

public class IdomoveGoServiceReceiver extends BroadcastReceiver {
    private Mover[] movers;
    private Context context;
    private boolean isFromCallSmsReceiver;
    private String cachedTitle, cachedCategory;
    private Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        TagLogger.info("Service Stops", "Ohhhhhhh");

        isFromCallSmsReceiver = intent.getBooleanExtra("isfromCallSMSReceiver", false);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        String deviceCategory = databaseHelper.getActiveDevice(preferences.getString("userId", null));

        // loadMovers and getActiveDevice both take the stored user ID, which may be null; the
        // switch below runs only when both the user ID and the category are non-null.
        movers = databaseHelper.loadMovers(preferences.getString("userId", null));

        if (preferences.getString("userId", null) != null && deviceCategory != null) {
            switch (deviceCategory) {
                case "1":
                    break;
                case "4":
                    break;
            }
        }
    }
}
