/*
 * Completes a Graph user request by passing the fetched user, with the session captured at
 * construction, to SignUpActivity.onFacebookUserFetched; the Response is not used.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.elvino.idomovepro.signup.SignUpActivity;

public class FacebookUserCallback implements Request.GraphUserCallback {

	final SignUpActivity activity;
	final Session session;

	public FacebookUserCallback(SignUpActivity activity, Session session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		activity.onFacebookUserFetched(user, this.session);
	}

}
