/*
 * Shows the pending group requests of a PendingGroupListModel as a list, one row per group with
 * its name and accept and reject buttons. getView inflates a new row on every call and stores that
 * row's views in instance fields. It then attaches accept and reject click listeners that are
 * built on this adapter. The static getters expose the model, the fragment and the most recently
 * bound buttons.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.RequestMyGroupsFragment;
import com.elvino.idomovepro.groups.adapter.GroupRequestAcceptClickListener;
import com.elvino.idomovepro.groups.adapter.GroupRequestRejectClickListener;
import com.elvino.idomovepro.groups.model.PendingGroupListModel;

public class RequestGroupListAdapter extends BaseAdapter {
    /**
     * Index of the row whose buttons are meant to react. It starts at 0, so the first row is the
     * selected one until the value is changed.
     */
    public int selectedPosition = 0;
    /**
     * This field and the view fields below are overwritten on each getView call, so after a layout
     * pass they point at the last row bound, not at any particular row.
     */
    LinearLayout container;


    /**
     * Loaded again from the "userId" preferences file on every getView call.
     */
    SharedPreferences prefs;

    private Context context;

    private TextView nameText;
    private TextView emptyText;

    private Button acceptButton;
    private Button rejectButton;
    private RequestMyGroupsFragment fragment;

    private PendingGroupListModel model;

    public static Button getAcceptButton(RequestGroupListAdapter instance) {
        return instance.acceptButton;
    }

    public static PendingGroupListModel getModel(RequestGroupListAdapter instance) {
        return instance.model;
    }

    public static RequestMyGroupsFragment getFragment(RequestGroupListAdapter instance) {
        return instance.fragment;
    }

    public static Button getRejectButton(RequestGroupListAdapter instance) {
        return instance.rejectButton;
    }

    public RequestGroupListAdapter(Context context, RequestMyGroupsFragment f, PendingGroupListModel model) {
        super();
        this.context = context;
        this.model = model;
        this.fragment = f;
    }


    /**
     * Needs a non-null model with a non-null group array; each array entry becomes one row.
     */
    public int getCount() {
        return this.model.getGroup().length;
    }

    @Override
    public Object getItem(int pos) {
        return this.model.getGroup()[pos];
    }


    /**
     * The row id is the position itself, so ids follow array order rather than identifying a
     * request.
     */
    public long getItemId(int pos) {
        return pos;
    }


    /**
     * The recycled view argument is replaced by a freshly inflated row each time, so no state
     * carries over between positions.
     */
    public View getView(int positon, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.request_groups_item, null);
        this.prefs = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
        container = (LinearLayout) view.findViewById(R.id.request_group_item_container);
        this.emptyText=(TextView)view.findViewById(R.id.txt_empty);
        nameText = (TextView) view.findViewById(R.id.requests_name);
        acceptButton = (Button) view.findViewById(R.id.request_group_accept_btn);
        rejectButton = (Button) view.findViewById(R.id.request_group_reject_btn);
        // When a model is present, the row content is shown and the empty-text view is hidden. The
        // button setup below also runs only inside this branch.
        if (model!=null){
            container.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            nameText.setText(model.getGroup()[positon].getName());

        // Only the selected row's buttons react to clicks
        acceptButton.setTag(positon);
        // Each button is tagged with its row position, an Integer, so a click can be traced back
        // to its row.
        acceptButton.setClickable(positon == selectedPosition);
        // A new listener object is created for each button on every bind, and each one holds this
        // adapter rather than the row.
        acceptButton.setOnClickListener(new GroupRequestAcceptClickListener(this));
        rejectButton.setTag(positon);
        rejectButton.setClickable(positon == selectedPosition);
        rejectButton.setOnClickListener(new GroupRequestRejectClickListener(this));
    }

        return view;
    }

}
