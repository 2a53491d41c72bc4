/*
 * Ends a MoverConfigurationFragment flow: it closes the progress dialog if it is showing, shows
 * the message as a long toast when one is given, and then finishes the host activity.
 */
package unnamed;

import android.widget.Toast;

import com.elvino.idomovepro.fragments.MoverConfigurationFragment;

public class ToastDismissRunnable implements Runnable {
    final MoverConfigurationFragment fragment;
    final String message;

    public ToastDismissRunnable(MoverConfigurationFragment f, String msg) {
        fragment = f;
        message = msg;
    }

    @Override
    public void run() {
        if (MoverConfigurationFragment.progressDialogOf(fragment).isShowing()) {
            MoverConfigurationFragment.progressDialogOf(fragment).dismiss();
        }
        // A null message skips the toast, but the activity is still finished.
        if (message != null) {
            Toast.makeText(MoverConfigurationFragment.hostActivityOf(fragment), message, Toast.LENGTH_LONG).show();
        }
        // The toast is queued before finish is called on the host activity.
        MoverConfigurationFragment.hostActivityOf(fragment).finish();
    }
}
