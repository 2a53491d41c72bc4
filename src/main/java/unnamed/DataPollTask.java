/*
 * Runs every 10 s on pollTimer, started by startDataPolling. While the service is connected or
 * connecting, it reads the date, writes the user profile and reads current sport data. When
 * disconnected, it starts one reconnect to lastArg, and readPending blocks further ones until
 * onServicesDiscovered clears it. Once AppUtils.counter reaches 10, it ends the process instead.
 * Any exception restarts polling. A DeadObjectException also opens a mail report, shows a toast
 * and restarts the service.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.TimerTask;

public final class DataPollTask extends TimerTask {
	final Context context;

	public DataPollTask(Context context) {
		this.context = context;
	}

	public void run() {
		BleConnectionManager.polling = true;
		try {

			// At 10 or above, this run kills the process rather than polling.
			if (AppUtils.counter < 10) {
				if (GlobalState.isFinished()) {
					return;
				}
				if (!GlobalState.isFinished()) {
					if (!GlobalState.isConnecting()) {
						// Nothing happens while the adapter is missing or switched off.
						if (BLEServiceIDoMoveGo.instance.bluetoothAdapter != null
								&& BLEServiceIDoMoveGo.instance.bluetoothAdapter.isEnabled()) {
							TagLogger
									.debug("*******************************************isGettingCurrentData*************************************",
											"*************************************isGettingCurrentData************************************");
							TagLogger.debug("isGettingCurrentData",
									String.valueOf(GlobalState.isEnabled()));
							if (GlobalState.isEnabled()) {
								// Connected and connecting states are handled alike.
								if ((BLEServiceIDoMoveGo.isServiceRunning()
										&& BLEServiceIDoMoveGo.connectionState == BluetoothProfile.STATE_CONNECTED)
										|| (BLEServiceIDoMoveGo.isServiceRunning()
										&& BLEServiceIDoMoveGo.connectionState == BluetoothProfile.STATE_CONNECTING)) {

									TagLogger.debug(
											"isGettingDataFromWristband",
											String.valueOf(GlobalState
													.getBusy()));
									TagLogger.debug("isOutOfReach",
											String.valueOf(GlobalState
													.isPaired()));
									TagLogger.debug("dataHit", "dataHit");
									BLEServiceIDoMoveGo.gattHelper
											.readCurrentDate();
									// The pauses space the three requests 2 s and then 1 s apart
									// on this timer thread, which delays the next scheduled run.
									Thread.sleep(2000L);
									BleConnectionManager
											.writePersonalData(this.context);
									Thread.sleep(1000L);
									BLEServiceIDoMoveGo.gattHelper
											.readCurrentSport();
								} else if ((BLEServiceIDoMoveGo.isServiceRunning())
										&& (BLEServiceIDoMoveGo.connectionState == BluetoothProfile.STATE_DISCONNECTED)
										&& (!BleConnectionManager.readPending)) {
									// Without readPending, every 10 s tick during a disconnect
									// would call initAdapter and connect again.
									TagLogger
											.debug("BLEServiceIDoMoveGo.devOperation.readCurrentValue()",
													""
															+ BLEServiceIDoMoveGo.connectionState);
									BleConnectionManager.readPending = true;
									if (BLEServiceIDoMoveGo.instance.bluetoothAdapter != null
											&& BLEServiceIDoMoveGo.instance.bluetoothAdapter
													.isEnabled()) {
										BLEServiceIDoMoveGo.instance.initAdapter();
										BLEServiceIDoMoveGo.instance
												.connect(BleConnectionManager.lastArg);
									}
								}

							}
						}
					}

				}
			} else
				BleConnectionManager.killApp(context);
		}

		catch (Exception exp) {
			// startDataPolling cancels this task's timer and schedules a fresh one, so polling
			// goes on after a failure. This includes an interrupted sleep.
			AppUtils.setActive(true);
			BleConnectionManager.startDataPolling(BleConnectionManager.appContext);

			if (exp instanceof DeadObjectException) {

				final Intent i = new Intent(Intent.ACTION_SEND);
				String[] recipients = new String[]{"reports@mail.example"};
				i.putExtra(Intent.EXTRA_EMAIL, recipients);
				i.putExtra(Intent.EXTRA_SUBJECT, "Exception" + "DeadObjectException");
				i.putExtra(Intent.EXTRA_TEXT, "DeadObjectException");
				i.setType("application/octet-stream");
				// appContext is the application's context, so the chooser needs a task of its own.
				BleConnectionManager.appContext.startActivity((Intent.createChooser(i, "Send Email")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				// This timer thread has no looper, so the toast is shown from the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "DeadObjectException", Toast.LENGTH_LONG).show();
					}
				});
				// Uses the intent stored by StartServiceTask, then restarts with the stored tag
				// and argument.
				context.stopService(BleConnectionManager.serviceIntent);
				BleConnectionManager.startServiceAsync(BleConnectionManager.appContext, BleConnectionManager.serviceTag, BleConnectionManager.lastArg);
			}

		}
	}
}
