/*
 * Dispatches messages for the Pulse service by their what code. Most codes either update the
 * landing activity when it exists and is not finishing, show toasts, or forward data to the
 * service. Codes 2, 3, 4 and 52 first create the service's DatabaseHelper if it is missing and
 * look up the active device type for the stored userId; they show their toast only when that type
 * is "4". Codes 11 and 12 share recordIndex: 11 stores a total and 12 compares progress against
 * it. Unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class PulseMessageHandler extends Handler {

    final BLeServiceIdomovePulse service;

    public PulseMessageHandler(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                System.out.println("handleMessage" + msg.obj);
                break;
            case 1:
                // Battery update. If the heart-rate panel is GONE (8) or INVISIBLE (4), it is made
                // visible and heart-rate measurement is started, so the start command is sent once
                // for each hidden-to-visible change.
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                    LandingActivity.instance.updateBatteryView(msg, true);
                    if (LandingActivity.instance.heartRatePanel != null) {
                        int visibility = LandingActivity.instance.heartRatePanel.getVisibility();
                        if (visibility == 8 || visibility == 4) {
                            LandingActivity.instance.heartRatePanel.setVisibility(View.VISIBLE);
                            this.service.gattWriter.startHeartRate();
                        }
                    }
                    break;
                }
                break;
            case 2:
                // The helper is created on first need and stored on the service, so later messages
                // reuse it.
                if (BLeServiceIdomovePulse.getDatabaseHelper(this.service) == null) {
                    BLeServiceIdomovePulse.setDatabaseHelper(this.service, DatabaseHelper.getInstance(this.service));
                }
                String deviceType = BLeServiceIdomovePulse.getDatabaseHelper(this.service).getActiveDevice(BLeServiceIdomovePulse.getUserPrefs(this.service).getString("userId", null));
                if (deviceType != null && deviceType.equalsIgnoreCase("4") && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.activate_device_0), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 3:
                if (BLeServiceIdomovePulse.getDatabaseHelper(this.service) == null) {
                    BLeServiceIdomovePulse.setDatabaseHelper(this.service, DatabaseHelper.getInstance(this.service));
                }
                String type = BLeServiceIdomovePulse.getDatabaseHelper(this.service).getActiveDevice(BLeServiceIdomovePulse.getUserPrefs(this.service).getString("userId", null));
                if (type != null && type.equalsIgnoreCase("4") && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.switching_to_history_mode), Toast.LENGTH_SHORT).show();
                }
                // The battery view is updated with true here, with false for code 4, and with true
                // for codes 1 and 101.
                if (LandingActivity.instance != null) {
                    LandingActivity.instance.updateBatteryView(msg, true);
                }
                break;
            case 4:
                if (BLeServiceIdomovePulse.getDatabaseHelper(this.service) == null) {
                    BLeServiceIdomovePulse.setDatabaseHelper(this.service, DatabaseHelper.getInstance(this.service));
                }
                String type2 = BLeServiceIdomovePulse.getDatabaseHelper(this.service).getActiveDevice(BLeServiceIdomovePulse.getUserPrefs(this.service).getString("userId", null));
                if (type2 != null && type2.equalsIgnoreCase("4") && LandingActivity.instance != null) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.reconnected_to_device), Toast.LENGTH_SHORT).show();
                }
                if (LandingActivity.instance != null) {
                    LandingActivity.instance.updateBatteryView(msg, false);
                }
                break;
            case 11:
                // msg.obj must be an Integer, or the cast throws. The value is stored minus one,
                // e.g. 10 becomes 9.
                this.service.recordIndex = (Integer) msg.obj;
                this.service.recordIndex--;
                break;
            case 12:
                // Skipped while recordIndex is 0, which also keeps the division below from
                // dividing by zero. When progress equals the stored value, e.g. 9 and 9,
                // getCurrentDateTime runs.
                if (this.service.recordIndex != 0) {
                    int progress = (Integer) msg.obj;
                    if (this.service.recordIndex == progress) {
                        this.service.getCurrentDateTime();
                    }
                    int percent = progress * 100 / this.service.recordIndex;
                }
                break;
            case 20:
                // msg.obj must be a byte array, which is handed unchanged to processIncomingData.
                byte[] data = (byte[]) msg.obj;
                this.service.processIncomingData(data);
                break;
            case 51:
                Toast.makeText(this.service, this.service.getResources().getString(R.string.invalid_crc), Toast.LENGTH_LONG).show();
                break;
            case 52:
                // The dialog is dismissed only when the activity is alive and the dialog is
                // currently showing.
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                    LandingActivity.loadingDialog.dismiss();
                }
                if (BLeServiceIdomovePulse.getDatabaseHelper(this.service) == null) {
                    BLeServiceIdomovePulse.setDatabaseHelper(this.service, DatabaseHelper.getInstance(this.service));
                }
                String type4 = BLeServiceIdomovePulse.getDatabaseHelper(this.service).getActiveDevice(BLeServiceIdomovePulse.getUserPrefs(this.service).getString("userId", null));
                if (type4 != null && type4.equalsIgnoreCase("4")) {
                    Toast.makeText(this.service, this.service.getResources().getString(R.string.switching_to_realtime_mode), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 53:
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null && LandingActivity.loadingDialog.isShowing()) {
                    LandingActivity.loadingDialog.dismiss();
                }
                // A failed transfer dismisses the dialog the same way and then shows a fixed
                // English message.
                Toast.makeText(this.service, "Failed to transfer data, Trying again", Toast.LENGTH_LONG).show();
                break;
            case 101:
                // Updates heart rate and battery together, only while the activity is alive.
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                    LandingActivity.instance.updateHeartRateView(msg, true);
                    LandingActivity.instance.updateBatteryView(msg, true);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
