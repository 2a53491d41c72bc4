/*
 * Forwards every Facebook session status change, with its state and any exception, to
 * InvitefriendsFragment.onSessionStateChanged, so all session handling stays in the fragment.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;

//Facebook
public class SessionStatusCallback implements Session.StatusCallback {

    final InvitefriendsFragment fragment;

    public SessionStatusCallback(InvitefriendsFragment f) {
        fragment = f;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        fragment.onSessionStateChanged(session, state, exception);
    }
}
