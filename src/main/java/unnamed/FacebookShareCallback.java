/*
 * Callback for a Facebook share dialog that only logs the outcome: onError logs the error's text
 * at error level under the tag "Activity", and onComplete logs a success line at info level.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;
import com.elvino.idomovepro.LandingActivity;

public class FacebookShareCallback implements FacebookDialog.Callback {

    final LandingActivity activity;

    public FacebookShareCallback(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        Log.e("Activity", String.format("Error: %s", error.toString()));
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i("Activity", "Success!");
    }

}
