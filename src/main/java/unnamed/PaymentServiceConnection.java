/*
 * Binds the in-app billing service to the payment activity. When the service connects, it stores a
 * proxy for later purchase calls; when it disconnects, it clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.elvino.idomovepro.PaymentActivity;

public class PaymentServiceConnection implements ServiceConnection {

    final PaymentActivity activity;

    public PaymentServiceConnection(PaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Setting null means callers such as BillingPurchaseRetryRunnable find no service after a
        // disconnect.
        PaymentActivity.setBillingService(activity, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into a typed proxy for the billing calls.
        IInAppBillingService iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
        PaymentActivity.setBillingService(activity, iInAppBillingService);
    }
}
