/*
 * Callback for the Graph "me" request that FacebookLoginCallback starts. When a user comes back,
 * it passes that user and the four stored extras to LandingActivity.shareAchievement.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.elvino.idomovepro.LandingActivity;

class FacebookMeRequestCallback implements Request.GraphUserCallback {

    final FacebookLoginCallback sessionCallback;

    FacebookMeRequestCallback(FacebookLoginCallback callback) {
        super();
        sessionCallback = callback;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A failed request gives a null user and the share is skipped. The session check reads the
        // field FacebookLoginCallback set before it started the request.
        if ((user != null) && (sessionCallback.session != null)) {
            LandingActivity.shareAchievement(
                    sessionCallback.activity,
                    user,
                    sessionCallback.firstExtra,
                    sessionCallback.secondExtra,
                    sessionCallback.thirdExtra,
                    sessionCallback.fourthExtra);
        }
    }
}
