/*
 * Keeps the fragment, session and message from where the request was made. When the user lookup
 * returns, it passes them with the user to fetchFriends and then opens the share dialog, in that
 * order.
 */
package unnamed;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;

public class InviteUserCallback implements GraphUserCallback {

    final InvitefriendsFragment fragment;
    final Session session;
    final String message;

    public InviteUserCallback(InvitefriendsFragment f, Session s, String msg) {
        fragment = f;
        session = s;
        message = msg;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {

        fragment.fetchFriends(user, session, message);

        InvitefriendsFragment.openShareDialog(fragment);
    }


}
