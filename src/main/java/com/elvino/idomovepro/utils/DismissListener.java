/*
 * Closes the dialog it is attached to when any button using this listener is pressed.
 */
package com.elvino.idomovepro.utils;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
