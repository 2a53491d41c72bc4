/*
 * Gives back a purchase through the in-app billing service and keeps calling itself until that
 * call succeeds. The purchase is named by the sku field.
 */
package unnamed;

import com.elvino.idomovepro.PaymentActivity;

public class BillingPurchaseRetryRunnable implements Runnable {

    final PaymentActivity activity;
    final String sku;

    public BillingPurchaseRetryRunnable(PaymentActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    /**
     * Runs again whenever consumePurchase returns non-zero, and after any exception.
     */
    @Override
    public void run() {
        try {
            // By the billing interface, the arguments are the API version 3, this app's package
            // name and the sku, passed as the purchase token. A result of 0 means the call
            // succeeded.
            if (PaymentActivity.getBillingService(activity).consumePurchase(3, activity.getPackageName(), sku) != 0) {
                run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            run();
        }
    }
}
