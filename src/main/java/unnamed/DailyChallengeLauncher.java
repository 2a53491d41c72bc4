/*
 * Opens the daily challenge screen as a new task from the landing activity. Free or paid flags
 * come from the daily target's subscription type. It passes the target and any pending push
 * payload.
 */
package unnamed;

import android.content.Intent;

import com.elvino.idomovepro.DailyChallengeActivity;
import com.elvino.idomovepro.LandingActivity;

public class DailyChallengeLauncher implements Runnable {

    final LandingActivity activity;

    public DailyChallengeLauncher(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent targetIntent = new Intent(activity, DailyChallengeActivity.class);
        // Type "3" (case-insensitive) means free; every other value is handled as paid.
        if (LandingActivity.getDailyTarget(activity).getSubscription_type().equalsIgnoreCase("3")) {
            targetIntent.putExtra("isFreeSubscriptionUser", true);
            targetIntent.putExtra("isPaidSubscriptionUser", false);
            // Free users count as new only when the free-target date is the empty string.
            if (LandingActivity.getDailyTarget(activity).getFree_target_date().equalsIgnoreCase("")) {
                targetIntent.putExtra("isNewFreeSubscriptionUser", true);
            }
        } else {
            targetIntent.putExtra("isFreeSubscriptionUser", false);
            targetIntent.putExtra("isPaidSubscriptionUser", true);
            // Paid users always get an explicit false here, so they are never shown as new.
            targetIntent.putExtra("isNewFreeSubscriptionUser", false);
        }
        // The key is "paidTarget" in both branches, free users included.
        targetIntent.putExtra("paidTarget", LandingActivity.getDailyTarget(activity).getTarget());
        // Intent.FLAG_ACTIVITY_NEW_TASK starts the challenge screen in a new task.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push payload goes along only when the landing activity holds one, so a null payload
        // never reaches the extras.
        if (activity.pushPayload != null) {
            targetIntent.putExtra("pushNotification", activity.pushPayload);
        }
        activity.startActivity(targetIntent);
    }
}
