/*
 * Facebook session status callback that passes every session, state and error to
 * SignInActivity.onFacebookSessionStateChanged unchanged.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;
import com.elvino.idomovepro.signin.SignInActivity;

public class SignInSessionCallback implements Session.StatusCallback
{
    final SignInActivity activity;
    
    public SignInSessionCallback(final SignInActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void call(final Session session, final SessionState sessionState, final Exception e) {
        this.activity.onFacebookSessionStateChanged(session, sessionState, e);
    }
}
