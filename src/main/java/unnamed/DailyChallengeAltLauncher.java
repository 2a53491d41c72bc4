/*
 * Opens the daily challenge screen and sets the subscription flags from the landing activity's
 * daily target. Unlike DailyChallengeLauncher, it passes the target under "Target", sets no task
 * flag, forwards no push payload, and can mark paid users as new.
 */
package unnamed;

import android.content.Intent;

import com.elvino.idomovepro.DailyChallengeActivity;
import com.elvino.idomovepro.LandingActivity;

public class DailyChallengeAltLauncher implements Runnable {

    final LandingActivity activity;

    public DailyChallengeAltLauncher(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent targetIntent = new Intent(activity, DailyChallengeActivity.class);
        // A subscription type of "3", compared without regard to case, is treated as free. Any
        // other value, such as "1", takes the paid branch.
        if (LandingActivity.getDailyTarget(activity).getSubscription_type().equalsIgnoreCase("3")) {
            targetIntent.putExtra("isFreeSubscriptionUser", true);
            // An empty free-target date marks a new free user. Otherwise the extra is left out,
            // and the receiver gets whatever default it reads.
            if (LandingActivity.getDailyTarget(activity).getFree_target_date().equalsIgnoreCase("")) {
                targetIntent.putExtra("isNewFreeSubscriptionUser", true);
            }
            targetIntent.putExtra("isPaidSubscriptionUser", false);
        } else {
            targetIntent.putExtra("isFreeSubscriptionUser", false);
            targetIntent.putExtra("isPaidSubscriptionUser", true);
            // The paid branch also adds the new-user flag when the date is empty, so both paid and
            // new can be true.
            if (LandingActivity.getDailyTarget(activity).getFree_target_date().equalsIgnoreCase("")) {
                targetIntent.putExtra("isNewFreeSubscriptionUser", true);
            }
        }
        targetIntent.putExtra("Target", LandingActivity.getDailyTarget(activity).getTarget());
        activity.startActivity(targetIntent);
    }
}
