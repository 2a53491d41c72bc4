/*
 * Maps taps on the mover-action list by position. Row 0 opens the mover section and row 1 opens
 * unregistering. Row 2 sends the tracking-settings URL from string resources to whichever app
 * handles ACTION_VIEW. Other positions do nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingSelectMoverAction;

public class MoverActionItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityAdvanceSettingSelectMoverAction action;
	public MoverActionItemClickListener(ActivityAdvanceSettingSelectMoverAction action) {
		this.action = action;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position == 0) {
			this.action.openMoverSection();

		} else if (position == 1) {
			this.action.openUnregister();

		} else if (position == 2) {
			// The target URL comes from a resource, so only that string decides where row 2 leads.
			Intent trackingSetting = new Intent(Intent.ACTION_VIEW);
			trackingSetting.setData(Uri.parse(this.action.getResources().getString(R.string.vidonn_trackingsettings_url)));
			this.action.startActivity(trackingSetting);

		}
	}

}
