/*
 * Facebook upload callback for the landing activity. It ends the active session, then shows a
 * success toast when the upload's HTTP status is 200.
 */
package unnamed;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.elvino.idomovepro.LandingActivity;

import java.io.IOException;

public class VideoUploadCallback implements Request.Callback {

    final LandingActivity activity;

    public VideoUploadCallback(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Response response) {
        // The session is closed and its token cleared before the status is checked, so this
        // happens on failure too.
        Session.getActiveSession().closeAndClearTokenInformation();
        try {
            // Only HTTP 200 shows a toast.
            if (response.getConnection().getResponseCode() == 200) {
                Toast.makeText(activity, "Video upload suceessfully", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
