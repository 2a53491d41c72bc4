/*
 * Runnable that startServiceAsync runs on a new thread to restart the BLE service. It does nothing
 * if the context is null, the session is finished or a connection is in progress. It stops the
 * service and waits 1 s, then records appContext, lastArg and serviceTag for later restarts. It
 * picks the sports-data or history mode from whether a pairing happened this hour, then starts the
 * service with the matching extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

final class StartServiceTask implements Runnable {
	

	final Context context;
	
	final String arg1;
	
	final String arg2;
	
	StartServiceTask(Context context, String arg1, String arg2) {
		this.context = context;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}


	
	public void run() {
		if ((context != null) && (!GlobalState.isFinished())) {
			if (!GlobalState.isConnecting()) {
				BleConnectionManager.serviceIntent = new Intent(context,
						BLEServiceIDoMoveGo.class);
				// The stop request and the 1 s pause come before the new start, so the old
				// instance is asked to go away first.
				context.stopService(BleConnectionManager.serviceIntent);

				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}



				BleConnectionManager.serviceIntent = new Intent(context,
						BLEServiceIDoMoveGo.class);

				// These fields are what ConnectionWatchdogTask and DataPollTask reuse to restart
				// the service after a DeadObjectException.
				BleConnectionManager.appContext = context;
				BleConnectionManager.lastArg = this.arg1;
				BleConnectionManager.serviceTag = this.arg2;

				BleConnectionManager.serviceIntent.putExtra("a", this.arg1);
				// A pairing this hour selects the SHOW_SPORTS_DATA mode and enables data reading.
				// Otherwise the service is asked for history and the connection-problem toast is
				// posted.
				if (AppUtils.isPairedThisHour(context)) {
					TagLogger.debug("SHOW_SPORTS_DATA", "SHOW_SPORTS_DATA");
					GlobalState.setBusy(true);
					GlobalState.setLabel("SHOW_SPORTS_DATA");
					GlobalState.setEnabled(true);

					GlobalState.markStarted(true);
					BleConnectionManager.serviceIntent.putExtra("b",
							"SHOW_SPORTS_DATA");
				} else {
					GlobalState.setBusy(true);
					GlobalState.setLabel("HISTORY");
					BleConnectionManager.serviceIntent.putExtra("b",
							"GET_HISTORY");
					BleConnectionManager.postToast();
				}
				this.context.startService(BleConnectionManager.serviceIntent);
			}
		}
	}
}
