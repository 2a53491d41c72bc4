/*
 * Shows a blocking warning dialog in an Activity of its own and turns sharing off in
 * SettingsStore. That happens when the user presses OK, or at once when the dialog is switched
 * off.
 */
package com.elvino.idomovepro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elvino.idomovepro.R;

import unnamed.AppSettings;
import unnamed.SettingsStore;

/**
 * Hosts only a non-cancelable dialog. When AppSettings.showAlert is false, it finishes at once
 * without showing anything and clears the sharing flag, so the reminder may show it later.
 */
public class AlertDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hold_up)).setMessage(getResources().getString(R.string.churn_data))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // Pressing OK finishes the Activity, disables sharing and then
                                // cancels the dialog.
                                AlertDialogActivity.this.finish();
                                SettingsStore.setSharingEnabled(false);
                                dialog.cancel();

                            }
                        });
        // The flag is read only once, when the Activity is created.
        if(AppSettings.showAlert){
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            SettingsStore.setSharingEnabled(false);
            this.finish();
        }
    }

}
