/*
 * Handles Facebook session state changes for the landing activity. Once the session is open, it
 * starts an async "me" request. The request's FacebookMeRequestCallback reads this object's
 * session and four string extras to share an achievement for the returned user.
 */
package unnamed;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.elvino.idomovepro.LandingActivity;

public class FacebookLoginCallback implements Session.StatusCallback {

    /**
     * Stored on each call so FacebookMeRequestCallback can check it. Until the first call it is
     * null.
     */
    Session session;
    final LandingActivity activity;
    /**
     * The four extras are passed unchanged to LandingActivity.shareAchievement.
     */
    final String firstExtra;
    final String secondExtra;
    final String thirdExtra;
    final String fourthExtra;

    public FacebookLoginCallback(LandingActivity activity, String firstExtra,
                                 String secondExtra, String thirdExtra, String fourthExtra) {
        super();
        this.activity = activity;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
        this.thirdExtra = thirdExtra;
        this.fourthExtra = fourthExtra;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        this.session = session;
        // The access token itself is never written to the log
        Log.v("log_tag", "Token=" + (session.getAccessToken() != null ? "<hidden>" : null));
        // Despite the "Token=" label, this logs only whether the session is open.
        Log.v("log_tag", "Token=" + session.isOpened());
        // States that are not open, such as opening or closed, do nothing here.
        if (session.isOpened()) {
            Request.newMeRequest(session, new FacebookMeRequestCallback(this)).executeAsync();
        }
    }
}
