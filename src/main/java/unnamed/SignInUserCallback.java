/*
 * Graph user request callback bound to one activity and one session. When the request completes,
 * it passes the user and the session captured at construction to
 * SignInActivity.handleFacebookUser; the response is not passed on.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.elvino.idomovepro.signin.SignInActivity;

public class SignInUserCallback implements Request.GraphUserCallback
{
    final SignInActivity activity;
    final Session session;
    
    public SignInUserCallback(final SignInActivity activity, final Session session) {
        this.activity = activity;
        this.session = session;
    }
    
    @Override
    public void onCompleted(final GraphUser graphUser, final Response response) {
        this.activity.handleFacebookUser(graphUser, this.session);
    }
}
