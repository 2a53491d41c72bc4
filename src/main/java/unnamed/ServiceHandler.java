/*
 * Message codes from the Plus band service become toasts, landing-screen updates and firmware
 * state. Mode and connection toasts appear only while the Plus band is the user's active device in
 * the database. Landing-screen calls are skipped when no instance exists. Codes 11 and 20 feed the
 * service's firmware update fields.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * Handles the messages of the Plus service and its GATT callback on the looper of the thread
 * that created it, as PulseMessageHandler does for the Pulse band. The Plus band has no heart
 * rate, so message 1 only updates the battery view.
 */
public class ServiceHandler extends Handler {

    final BLeServiceIdomovePlus service;

    public ServiceHandler(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 0 to 4 report connection and mode, 11 and 20 carry firmware data, and 51 to 53
        // report transfer outcomes; any other code is ignored.
        switch (msg.what) {
            case 0:
                System.out.println("handleMessage" + msg.obj);
                break;
            case 1:
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                    LandingActivity.instance.updateBatteryView(msg, true);
                }
                break;
            case 2:
                if (isPlusActive() && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.activate_device_0), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // The toast needs the Plus band to be active, but the battery update below runs
                // whatever device is active.
                if (isPlusActive() && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.switching_to_history_mode), Toast.LENGTH_SHORT).show();
                }
                if (LandingActivity.instance != null) {
                    LandingActivity.instance.updateBatteryView(msg, true);
                }
                break;
            case 4:
                if (isPlusActive() && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.reconnected_to_device), Toast.LENGTH_SHORT).show();
                }
                if (LandingActivity.instance != null) {
                    // Unlike codes 1 and 3, this passes false as the second argument.
                    LandingActivity.instance.updateBatteryView(msg, false);
                }
                break;
            case 11:
                // Chunk total plus one, as parseFirmwareHeader sends it.
                this.service.recordIndex = (Integer) msg.obj;
                // An obj of 11 leaves recordIndex at 10; an obj that is not an Integer throws
                // ClassCastException here.
                this.service.recordIndex--;
                break;
            case 20:
                // obj must be a byte array; the service handles the chunk itself.
                this.service.onFirmwareData((byte[]) msg.obj);
                break;
            case 51:
                // Shown whatever device is active, unlike the mode toasts.
                Toast.makeText(this.service, this.service.getResources().getString(R.string.invalid_crc), Toast.LENGTH_LONG).show();
                break;
            case 52:
                // Dismisses only when the landing screen is alive and not finishing and the dialog
                // is showing.
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                    LandingActivity.loadingDialog.dismiss();
                }
                if (isPlusActive()) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.switching_to_realtime_mode), Toast.LENGTH_SHORT).show();
                }
                break;
            case 53:
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                    LandingActivity.loadingDialog.dismiss();
                }
                // Shown whatever device is active; this handler starts no retry itself.
                Toast.makeText(this.service, "Failed to transfer data, Trying again", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * The active device is read from the database on each message, so a switch of tracker is seen
     * at once.
     */
    private boolean isPlusActive() {
        // A missing userId passes null to getActiveDevice, and a null device type counts as not
        // Plus.
        String deviceType = DatabaseHelper.getInstance(this.service).getActiveDevice(
                BLeServiceIdomovePlus.getTrackerPreferences(this.service).getString("userId", null));
        // Case is ignored, and "1" is the code MoverAdapter lists for Plus.
        return deviceType != null && deviceType.equalsIgnoreCase("1");
    }
}
