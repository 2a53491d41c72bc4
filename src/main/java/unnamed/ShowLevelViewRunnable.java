/*
 * Makes the level-up animation activity's container view visible when run.
 */
package unnamed;

import android.view.View;

import com.elvino.idomovepro.UpdateLevelAnimationActivity;

public class ShowLevelViewRunnable implements Runnable {

    final UpdateLevelAnimationActivity activity;

    public ShowLevelViewRunnable(UpdateLevelAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UpdateLevelAnimationActivity.getContainer(activity).setVisibility(View.VISIBLE);
    }
}
