package unnamed;

import android.view.View;

import com.elvino.idomovepro.DailyChallengeActivity;

/**
 * Shows the container of the buddy animation once the delay after setting it up has passed.
 */
public class DelayedStartTask implements Runnable {

    final DailyChallengeActivity activity;

    public DelayedStartTask(DailyChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DailyChallengeActivity.getCocosContainer(activity).setVisibility(View.VISIBLE);
    }
}
