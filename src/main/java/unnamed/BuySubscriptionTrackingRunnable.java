/*
 * Sends one tracking message that records which SKU and subscription type the user bought on the
 * payment screen. Built with its values and run once.
 */
package unnamed;

import com.elvino.idomovepro.PaymentActivity;
import com.elvino.idomovepro.model.TestFunctionModel;

public class BuySubscriptionTrackingRunnable implements Runnable {

    final PaymentActivity activity;
    final String skuId;
    final int subscriptionType;

    public BuySubscriptionTrackingRunnable(PaymentActivity activity, String skuId, int subscriptionType) {
        super();
        this.activity = activity;
        this.skuId = skuId;
        this.subscriptionType = subscriptionType;
    }

    @Override
    public void run() {
        // Labels and values are joined with no separators. For example, sku "abc" with type 2
        // gives "user Subscription buy SKUabcSUBSCIPTION TYPE2".
        TestFunctionModel.sendData(activity, activity,
                "user Subscription buy SKU" + skuId + "SUBSCIPTION TYPE" + subscriptionType,
                "UserBuySubsciption in Payment Activity");
    }
}
