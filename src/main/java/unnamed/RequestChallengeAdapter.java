/*
 * Shows pending challenge requests, one freshly inflated row per entry in the model. Each row gets
 * a type icon, name, orange challenge text and date, plus accept, decline and cancel buttons whose
 * tags carry the row position. The click listeners receive this adapter and use the static getters
 * for the model, fragment and buttons; since getView overwrites the button fields, those getters
 * return the buttons of the most recently bound row. Requests the current user created hide accept
 * and decline and show cancel.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.adapter.ChallengeRequestCancelClickListener;
import com.elvino.idomovepro.challenge.adapter.ChallengeRequestAcceptClickListener;
import com.elvino.idomovepro.challenge.adapter.ChallengeRequestDeclineClickListener;
import com.elvino.idomovepro.challenge.fragments.RequestChallengeFragments;
import com.elvino.idomovepro.challenge.model.RequestChallengesModel;

public class RequestChallengeAdapter extends BaseAdapter {

    private Context context;
    private RequestChallengesModel model;
    private ImageView typeIcon,avatarIcon;
    private TextView dateText, challengeText,nameText;
    private Button acceptButton, declineButton,cancelButton;
    /**
     * Only the row at this index gets clickable buttons; defaults to 0.
     */
    public int selectedIndex = 0;
    private RequestChallengeFragments fragment;
    /**
     * Reassigned on every getView call from the "userId" preferences file.
     */
    SharedPreferences prefs;

    public static Button getCancelButton(RequestChallengeAdapter adapter) {
        return adapter.cancelButton;
    }

    public static RequestChallengesModel getModel(RequestChallengeAdapter adapter) {
        return adapter.model;
    }

    public static RequestChallengeFragments getFragment(RequestChallengeAdapter adapter) {
        return adapter.fragment;
    }

    public static Button getAcceptButton(RequestChallengeAdapter adapter) {
        return adapter.acceptButton;
    }

    public static Button getDeclineButton(RequestChallengeAdapter adapter) {
        return adapter.declineButton;
    }

    public RequestChallengeAdapter(Context context,RequestChallengeFragments fragment,
                                   RequestChallengesModel model) {
        this.context = context;
        this.model = model;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {

        // Row count is the pending array length, so the model must be non-null here.
        return model.getChallengesPending().length;
    }

    @Override
    public Object getItem(int arg0) {

        return model.getChallengesPending()[arg0];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.requests_item, null);
        prefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        String userid = prefs.getString("userId", null);
        avatarIcon = (ImageView) view.findViewById(R.id.avatarRequest);
        typeIcon = (ImageView) view.findViewById(2131558872);
        dateText = (TextView) view.findViewById(2131558875);
        challengeText = (TextView) view.findViewById(2131558874);
        nameText = (TextView) view.findViewById(2131558871);
        acceptButton = (Button) view.findViewById(R.id.acceptButton);
        declineButton = (Button) view.findViewById(R.id.declineButton);
        cancelButton = (Button)view.findViewById(R.id.cancelButton);

        if (null != model) {
            // Types 1 to 3 choose an icon; other numbers keep the layout's icon, and non-numeric
            // text throws NumberFormatException.
            switch (Integer.parseInt((model.getChallengesPending()[position].getType()))) {
                case 1:
                    typeIcon.setImageResource(R.drawable.running_icon_small);
                    break;
                case 2:
                    typeIcon.setImageResource(R.drawable.dance_icon_small);
                    break;
                case 3:
                    typeIcon.setImageResource(R.drawable.cycle_icon_small);
                    break;

            }
            nameText.setText(model.getChallengesPending()[position].getName());

            // The challenge value is wrapped in an HTML font tag and rendered through
            // Html.fromHtml to colour it.
            String text = "<font color='#EA5227'>" + model.getChallengesPending()[position].getChallenges() + "</font>";
            challengeText.setText(Html.fromHtml(text));
            dateText.setText(model.getChallengesPending()[position].getDate());
            // A case-insensitive match between the stored userId and the creator means the current
            // user sent this request, so only the cancel button is offered.
            if(userid.equalsIgnoreCase(model.getChallengesPending()[position].getCreater()))
            {
                acceptButton.setVisibility(View.GONE);
                declineButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setTag(position);
                cancelButton.setClickable(position == selectedIndex);
                cancelButton.setOnClickListener(new ChallengeRequestCancelClickListener(this));

            }
            // Accept and decline are tagged and wired on every row, including creator rows where
            // they are hidden; they are clickable only at selectedIndex, so with the default 0
            // only the first row responds.
            acceptButton.setTag(position);
            acceptButton.setClickable(position == selectedIndex);
            acceptButton.setOnClickListener(new ChallengeRequestAcceptClickListener(this));

            declineButton.setTag(position);
            declineButton.setClickable(position == selectedIndex);
            declineButton.setOnClickListener(new ChallengeRequestDeclineClickListener(this));
        }
        return view;
    }
}
