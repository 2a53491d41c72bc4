/*
 * ServiceConnection for the Plus Bluetooth LE service used by LandingActivity. On connect it takes
 * the service from the binder, stores it on the activity and initializes Bluetooth; if that fails,
 * it logs and finishes the activity. Otherwise it schedules a connection to the activity's
 * deviceUdid, installs the service's own handler as its message handler and records the active
 * device name as moverName. On disconnect it clears the stored service, and test-user toasts
 * report each step.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class PlusServiceConnection implements ServiceConnection {

    final LandingActivity activity;

    public PlusServiceConnection(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {

        // The binder must be a PlusBinder; any other binder type throws ClassCastException
        // here.
        LandingActivity.setPlusService(activity,((PlusBinder) service).getService());
        // When initBluetooth fails, the activity is finished and the method returns, so no
        // connection is scheduled and no handler is set.
        if (!LandingActivity.getPlusService(activity).initBluetooth()) {
            TagLogger.error("Landing Acticity", "Unable to initialize Bluetooth");
            activity.finish();
            return;
        }

        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(this.activity,
                    "IdomoveConnectData",
                    "Bind Service-> bLeServiceIdomovePlus-> onServiceConnected");
        }

        // The connection starts before setMessageHandler is given the service's own handler, and
        // moverName is set only after both.
        LandingActivity.getPlusService(activity).scheduleConnect(this.activity.deviceUdid);
        LandingActivity.getPlusService(activity).setMessageHandler(LandingActivity.getPlusService(activity).handler);
        // moverName is read from the active device name at connect time, so a later change of
        // device name is not reflected until the next connection.
        LandingActivity.getPlusService(activity).moverName = LandingActivity.getActiveDeviceName(this.activity);

        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(this.activity,
                    "IdomoveConnectData",
                    "Bind Service-> bLeServiceIdomovePlus-> onServiceConnected->scanAndConnect-> " + LandingActivity.getActiveDeviceName(this.activity));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        // The activity's stored service reference is cleared because this connection no longer
        // reaches the bound service; onServiceConnected stores a new one.
        LandingActivity.setPlusService(activity,(BLeServiceIdomovePlus) null);
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(this.activity,
                    "IdomoveConnectData",
                    "Bind Service-> bLeServiceIdomovePlus-> onServiceDisconnected");
        }
    }

}
