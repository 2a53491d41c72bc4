/*
 * Handles the result of a Facebook feed dialog opened from InvitefriendsFragment. It shows one
 * long toast on the host activity describing the outcome, then closes the active session and
 * clears its token. The code tells three outcomes apart: no error with a post_id, no error without
 * one, and an error, which is further split by whether it is a cancellation.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;

//Facebook
public class FeedPublishListener implements OnCompleteListener {

    final InvitefriendsFragment fragment;

    public FeedPublishListener(InvitefriendsFragment f) {
        fragment = f;
    }

	@Override
    public void onComplete(Bundle values, FacebookException error)
    {
        // A null error alone does not mean a story was posted; the presence of post_id is what
        // separates a post from a press of the Cancel button.
        if (error == null)
        {
            // When the story is posted, echo the success
            // and the post Id.
            final String postId = values.getString("post_id");
            if (postId != null)
            {
                Toast.makeText(InvitefriendsFragment.getHostActivity(fragment),
                        "Posted story, id: " + postId, Toast.LENGTH_LONG)
                        .show();
            }
            else
            {
                // User clicked the Cancel button
                Toast.makeText(InvitefriendsFragment.getHostActivity(fragment),
                        "Publish cancelled", Toast.LENGTH_LONG).show();
            }
        }
        else if (error instanceof FacebookOperationCanceledException)
        {
            // User clicked the "x" button
            Toast.makeText(InvitefriendsFragment.getHostActivity(fragment),
                    "Publish cancelled", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Generic, ex: network error
            Toast.makeText(InvitefriendsFragment.getHostActivity(fragment),
                    "Error posting story", Toast.LENGTH_LONG).show();
        }

        // This runs after every branch, so the token is dropped whether the post succeeded, was
        // cancelled or failed.
        Session.getActiveSession().closeAndClearTokenInformation();
    }


}
