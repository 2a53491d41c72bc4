/*
 * Completes a Facebook video upload for InvitefriendsFragment: it clears the active session's
 * token, then shows a long toast with the raw response when the HTTP status is 200.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;

import java.io.IOException;

// Facebook

public class InviteVideoUploadCallback implements Request.Callback

{

    final InvitefriendsFragment fragment;

    public InviteVideoUploadCallback(InvitefriendsFragment f) {

        fragment = f;
    }

    @Override

    public void onCompleted(Response response)

    {

        // The token is dropped before the status is checked, so it is cleared whatever the upload
        // result.
        Session.getActiveSession().closeAndClearTokenInformation();

        try

        {

            if (response.getConnection().getResponseCode() == 200)

            {
                Toast.makeText(InvitefriendsFragment.getHostActivity(fragment), "Video upload suceessfully" + response.getRawResponse(), Toast.LENGTH_LONG).show();

            }

        }

        catch (IOException e)

        {

            // Reading the status code can throw IOException; the stack trace is only printed and
            // no toast appears.
            e.printStackTrace();

        }

    }

}
