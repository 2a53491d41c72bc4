/*
 * Handles a confirmation dialog button. It always closes the dialog, and when built with logout
 * set to true it clears the "userId" preferences, resets the app flags and opens SplashActivity.
 */
package com.elvino.idomovepro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvino.idomovepro.SplashActivity;

import unnamed.AppUtils;

public final class LogoutConfirmListener implements DialogInterface.OnClickListener{
    final boolean logout;
    final Context context;

    public LogoutConfirmListener(boolean logout, Context context) {
        this.logout = logout;
        this.context = context;
    }

    public void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.cancel();
        if (logout) {
            SharedPreferences saved_values = context.getSharedPreferences(
                    "userId", 0);
            saved_values.edit().remove("userId");
            // clear().apply() removes every key in the "userId" file, including the saved user id.
            // The write to disk happens asynchronously.
            saved_values.edit().clear().apply();

            AppUtils.resetFlags();
            Intent i = new Intent(context,
                    SplashActivity.class);
            context.startActivity(i);
        }
    }
}
