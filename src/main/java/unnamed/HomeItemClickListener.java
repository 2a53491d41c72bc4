/*
 * Click listener for the HomeActivity drawer list: onItemClick passes the clicked position to
 * HomeActivity.selectMenuItem, and the public constructor delegates to the private one, which
 * stores the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.HomeActivity;

public class HomeItemClickListener implements AdapterView.OnItemClickListener {

    private HomeItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public HomeItemClickListener(HomeActivity activity, HomeDrawerToggle toggle) {
        this(activity);
    }

    final HomeActivity activity;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        HomeActivity.selectMenuItem(activity, position);
    }

}
