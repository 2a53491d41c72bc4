package unnamed;

import com.elvino.idomovepro.DailyChallengeActivity;

/**
 * Consumes the purchase with the given token, as BillingPurchaseRetryRunnable does for
 * PaymentActivity.
 */
public class UpdateTargetTask implements Runnable {

    final DailyChallengeActivity activity;
    final String purchaseToken;

    public UpdateTargetTask(DailyChallengeActivity activity, String purchaseToken) {
        this.activity = activity;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Runs again whenever consumePurchase returns non-zero, and after any exception.
     */
    @Override
    public void run() {
        try {
            if (DailyChallengeActivity.getBillingService(activity).consumePurchase(3, activity.getPackageName(), purchaseToken) != 0) {
                run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            run();
        }
    }
}
