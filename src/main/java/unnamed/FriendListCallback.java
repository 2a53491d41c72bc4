/*
 * Parses a Graph API friend-list response for InvitefriendsFragment. It reads the data array and
 * collects each entry's id in order, logging ids, names and any pic_square along the way. It then
 * closes the active session and hands the id list to InviteFriendModel.getInvitableFriend with the
 * source label "Facebook".
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.elvino.idomovepro.fragments.InvitefriendsFragment;
import com.elvino.idomovepro.model.InviteFriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListCallback implements Request.Callback {

    final InvitefriendsFragment fragment;

    public FriendListCallback(InvitefriendsFragment f) {
        fragment = f;
    }

    @Override
    public void onCompleted(Response res) {

        GraphObject graphObject = res.getGraphObject();

        // When the response carries no graph object, for example after a failed request, the
        // callback ends silently and no list is passed on.
        if (graphObject != null) {
            TagLogger.debug("InvitefriendsFragment", "" + res);

            try {
                JSONObject jso = graphObject.getInnerJSONObject();

                TagLogger.debug("data", jso.toString(0));

                // Each entry must carry id and name (the Graph API's friend fields). One missing key
                // throws, and the whole list is dropped before anything is passed on.
                JSONArray arr = jso.getJSONArray("data");

                List<String> friends = new ArrayList<String>();

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json_obj = arr.getJSONObject(i);

                    TagLogger.debug("uid", json_obj.getString("id"));

                    friends.add(json_obj.getString("id"));

                    TagLogger.debug("name", json_obj.getString("name"));

                    // optString does not throw when pic_square is absent, unlike the getString
                    // calls for id and name.
                    TagLogger.debug("pic_square", json_obj.optString("pic_square"));

                }

                // The token is cleared before the list is handed on, so any later Graph call needs
                // a new session.
                Session.getActiveSession().closeAndClearTokenInformation();

                InviteFriendModel.getInvitableFriend(InvitefriendsFragment.getHostActivity(fragment), fragment, "Facebook", friends);

            } catch (JSONException e) {
                // On a parse error the stack trace is printed and getInvitableFriend is not
                // called.
                e.printStackTrace();
            }

        }

    }

}
