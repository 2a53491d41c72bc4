package unnamed;

import android.util.Log;

import com.elvino.idomovepro.LandingActivity;

public class LandingPairTask implements Runnable {

    final LandingActivity activity;

    public LandingPairTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Falls back to the activity's application context when no app context is stored yet, so
        // startServiceAsync gets a context rather than null.
        if (GlobalState.getAppContext() == null)
            GlobalState.setAppContext(activity.getApplicationContext());

        BleConnectionManager.startServiceAsync(GlobalState.getAppContext(), "pair", activity.deviceUdid);
        Log.i("***************************paired**************************", "***********************" + activity.deviceUdid + "************************");
        // Active is cleared only after the pair request returns.
        AppUtils.setActive(false);
    }
}
