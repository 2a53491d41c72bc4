/*
 * Handles the result of the Facebook feed dialog for the landing activity. It shows a success,
 * canceled or error toast, then closes the active session and clears its token, whatever the
 * outcome.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;

public class ShareDialogCompleteListener implements
        WebDialog.OnCompleteListener {

    final LandingActivity activity;

    public ShareDialogCompleteListener(LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        if (error == null) {
            // With no error, a post_id means the post was made. Its absence means the user closed
            // the dialog without posting.
            final String postId = values.getString("post_id");
            if (postId != null) {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(R.string.share_post_id),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(R.string.share_canceled),
                        Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(R.string.share_canceled),
                    Toast.LENGTH_LONG).show();
        } else {
            // Any other FacebookException shows the generic error string.
            Toast.makeText(
                    activity,
                    activity.getResources().getString(R.string.error_message),
                    Toast.LENGTH_LONG).show();
        }
        // This runs for every outcome, so each share needs a new login.
        Session.getActiveSession().closeAndClearTokenInformation();
    }
}
