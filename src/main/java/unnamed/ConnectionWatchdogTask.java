/*
 * Timer task on retryTimer. While the band has not responded, it reconnects the shared gatt and
 * restarts service discovery. Once discovery starts, it posts a toast unless retrying is set. When
 * the band responds, the task cancels its own timer. A DeadObjectException restarts the BLE
 * service with the stored context, tag and argument. Other exceptions are discarded and the next
 * run tries again.
 */
package unnamed;

import android.content.Intent;
import android.os.DeadObjectException;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.TimerTask;

final class ConnectionWatchdogTask extends TimerTask {
	ConnectionWatchdogTask() {
	}

	public void run() {
		try {
			// Once the band has responded the watchdog cancels its own timer.
			if (!SettingsStore.getBandResponding()) {
				if (AppUtils.getGatt() != null) {
					boolean gattStatus = AppUtils.getGatt().connect();
					if (gattStatus) {
						// Discovery is requested only after connect() reports that the attempt was
						// accepted.
						gattStatus = AppUtils.getGatt().discoverServices();
						if (gattStatus) {
							TagLogger
									.error("*******************************try to discovered*************************************",
											"*******************************try to discovered*************************************");

							if (!BleConnectionManager.retrying) {
								BleConnectionManager.mainHandler.post(new ConnectionToastRunnable(this));
							}
						}
					}

				} else if (AppUtils.getGatt() != null) {
					AppUtils.getGatt().connect();
				}

			} else {
				BleConnectionManager.retryTimer.cancel();
			}
		} catch (Exception exp) {
			if (exp instanceof DeadObjectException) {
				// The service is stopped first, then started again on a new thread with the same
				// serviceTag and lastArg.
				BleConnectionManager.serviceIntent = new Intent(
						BleConnectionManager.appContext,
						BLEServiceIDoMoveGo.class);
				BleConnectionManager.appContext
						.stopService(BleConnectionManager.serviceIntent);
				BleConnectionManager.startServiceAsync(
						BleConnectionManager.appContext,
						BleConnectionManager.serviceTag,
						BleConnectionManager.lastArg);

			}
		}

	}
}
