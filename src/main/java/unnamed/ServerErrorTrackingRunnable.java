/*
 * Sends a tracking message that records a server error from Google during a subscription purchase.
 */
package unnamed;

import com.elvino.idomovepro.PaymentActivity;
import com.elvino.idomovepro.model.TestFunctionModel;

public class ServerErrorTrackingRunnable implements Runnable {

    final PaymentActivity activity;

    public ServerErrorTrackingRunnable(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The second text labels the source with the same value used by
        // BuySubscriptionTrackingRunnable.
        TestFunctionModel.sendData(activity, activity,
                "inside Server error from google",
                "UserBuySubsciption in Payment Activity");
    }
}
