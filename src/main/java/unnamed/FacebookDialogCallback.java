/*
 * Receives the outcome of a Facebook share dialog for InvitefriendsFragment and only logs it under
 * the "Activity" tag, with one message for errors and one for success.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;

// Facebook
public class FacebookDialogCallback implements FacebookDialog.Callback
{

    final InvitefriendsFragment fragment;

    public FacebookDialogCallback(InvitefriendsFragment f) {
        fragment = f;
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
    {
        // The text comes from the exception's toString, so the exception class name is logged
        // along with its message.
        TagLogger.error("Activity", String.format("Error: %s", error.toString()));
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
    {
        TagLogger.info("Activity", "Success!");
    }

}
