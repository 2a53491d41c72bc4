/*
 * ServiceConnection for the Pulse Bluetooth LE service used by LandingActivity. On connect it
 * takes the service from a LocalBinder, stores it on the activity and initializes Bluetooth,
 * finishing the activity if that fails. It then starts a delayed connection to deviceUdid,
 * initializes the service with its own gattHandler and sets moverName to the active device name.
 * On disconnect it clears the stored service, and test-user toasts mark each step.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class PulseServiceConnection implements ServiceConnection {

    final LandingActivity activity;

    public PulseServiceConnection(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {

        // The binder must be a LocalBinder; another binder type throws ClassCastException here.
        LandingActivity.setPulseService(activity, ((LocalBinder) service).getService());
        // A failed initBluetooth finishes the activity and returns before any connection is
        // attempted.
        if (!LandingActivity.getPulseService(activity).initBluetooth()) {
            TagLogger.error("Landing Acticity", "Unable to initialize Bluetooth");
            activity.finish();
            return;
        }

        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(activity, "IdomoveConnectData", "Bind Service-> bLeServiceIdomovePulse-> onServiceConnected");
        }

        // The delayed connection is requested before initialize receives gattHandler, and
        // moverName is set only after both.
        LandingActivity.getPulseService(activity).connectWithDelay(activity.deviceUdid);
        LandingActivity.getPulseService(activity).initialize(LandingActivity.getPulseService(activity).gattHandler);
        LandingActivity.getPulseService(activity).moverName = LandingActivity.getActiveDeviceName(activity);

        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(activity, "IdomoveConnectData", "Bind Service-> bLeServiceIdomovePulse-> onServiceConnected->scanAndConnect-> " + LandingActivity.getActiveDeviceName(activity));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

        LandingActivity.setPulseService(activity, (BLeServiceIdomovePulse) null);

        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(activity, "IdomoveConnectData", "Bind Service-> bLeServiceIdomovePulse-> onServiceDisconnected");
        }
    }

}
