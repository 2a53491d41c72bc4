/*
 * Makes the landing activity's Cocos container visible when run.
 */
package unnamed;

import android.view.View;

import com.elvino.idomovepro.LandingActivity;

public class ShowLayoutRunnable implements Runnable {

    final LandingActivity activity;

    public ShowLayoutRunnable(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LandingActivity.getCocosContainer(activity).setVisibility(View.VISIBLE);
    }
}
