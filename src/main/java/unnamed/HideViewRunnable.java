/*
 * Delayed task that sets the animated view of an ExpandCollapseAnimation to GONE.
 */
package unnamed;

import android.view.View;

class HideViewRunnable implements Runnable {

    final ExpandCollapseAnimation animation;

    HideViewRunnable(ExpandCollapseAnimation value) {
        animation = value;
    }

    @Override
    public void run() {
        animation.view.setVisibility(View.GONE);
    }
}
