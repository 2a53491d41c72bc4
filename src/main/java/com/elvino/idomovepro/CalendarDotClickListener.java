/*
 * Routes a click on a dot frame to the matching stats view of ProgressOverviewActivity. The
 * walking, running and cycling frames switch the shown tab, and any other view id does nothing; no
 * selected day or stored value changes.
 */
package com.elvino.idomovepro;

import android.view.View;

public class CalendarDotClickListener implements View.OnClickListener {
    final ProgressOverviewActivity activity;
    int index;

    public CalendarDotClickListener(ProgressOverviewActivity activity, int i) {
    	super();
        this.activity = activity;
        this.index = i;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walk_dot_frame:
                this.activity.showWalkingStats();

                break;
            case R.id.run_dot_frame:
                this.activity.showRunningStats();
                break;
            case R.id.cycle_dot_frame:
                this.activity.showCyclingStats();
                break;
            default :
            	break;
        }
    }
}
