/*
 * List click listener that forwards the tapped row's position to the landing activity's
 * navigateTo.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.LandingActivity;

public class ItemPositionClickListener implements AdapterView.OnItemClickListener {

    final LandingActivity activity;

    public ItemPositionClickListener(LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is used; the row id and view are ignored.
        activity.navigateTo(position);
    }
}
