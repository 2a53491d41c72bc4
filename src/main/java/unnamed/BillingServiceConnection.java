/*
 * Binds the in-app billing service to DailyChallengeActivity. The connected binder is wrapped and
 * stored through DailyChallengeActivity.setBillingService, and a disconnect stores null in its
 * place.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.elvino.idomovepro.DailyChallengeActivity;

/**
 * Keeps DailyChallengeActivity's billing service reference in step with the bind state.
 */
public class BillingServiceConnection implements ServiceConnection {
    final DailyChallengeActivity activity;

    public BillingServiceConnection(DailyChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DailyChallengeActivity.setBillingService(activity, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the IInAppBillingService proxy that the activity
        // calls.
        DailyChallengeActivity.setBillingService(activity, IInAppBillingService.Stub.asInterface(service));
    }
}
