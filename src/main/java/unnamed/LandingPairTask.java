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

        // Falls back to this activity when no app context is stored yet, so startServiceAsync gets the
        // activity rather than null.
        if (GlobalState.getAppContext() == null)
            GlobalState.setAppContext(activity);

        BleConnectionManager.startServiceAsync(GlobalState.getAppContext(), "pair", activity.deviceUdid);
        Log.i("***************************paired**************************", "***********************" + activity.deviceUdid + "************************");
        // Active is cleared only after the pair request returns.
        AppUtils.setActive(false);
    }
}
