/*
 * Builds an AlertDialog from the given cancelable flag, message and optional title with a single
 * OK button, and shows it at once when showNow is set.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvino.idomovepro.fragments.SettingFragmentNew;

/**
 * Confirm dialog of the heart-rate row. OK reloads the settings list, whose rows depend on the
 * heart-rate setting.
 */
public class CustomDialog {
    final AlertDialog dialog;

    public CustomDialog(boolean cancelable, String message, String title, Context context, boolean showNow,
                        int position, SettingFragmentNew fragment, final SettingsListAdapter2 adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        // A null title leaves the dialog without a title.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With no adapter, OK only closes the dialog.
                if (adapter != null) {
                    adapter.reloadItems();
                }
            }
        });
        dialog = builder.create();
        // When showNow is false the dialog is only built, and the caller must show it through the
        // dialog field.
        if (showNow) {
            dialog.show();
        }
    }
}
