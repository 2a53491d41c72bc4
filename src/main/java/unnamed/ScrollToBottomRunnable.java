/*
 * Scrolls the progress overview's chart scroller fully to the right end, where its last content
 * sits.
 */
package unnamed;

import android.view.View;

import com.elvino.idomovepro.ProgressOverviewActivity;

public class ScrollToBottomRunnable implements Runnable {

    final ProgressOverviewActivity activity;

    public ScrollToBottomRunnable(ProgressOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // FOCUS_RIGHT moves to the right edge on the horizontal axis, not downward.
        activity.chartScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
