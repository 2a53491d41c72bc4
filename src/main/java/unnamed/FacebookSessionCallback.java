/*
 * Relays every Facebook session state change, with any exception, to
 * SignUpActivity.onSessionStateChanged, leaving all handling to the activity.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;
import com.elvino.idomovepro.signup.SignUpActivity;

public class FacebookSessionCallback implements
	Session.StatusCallback {

	final SignUpActivity activity;

	public FacebookSessionCallback(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state,
			Exception exception) {
		activity.onSessionStateChanged(session, state, exception);

	}

}
