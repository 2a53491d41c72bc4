/*
 * Marks the band as paired, disables data reading, stops polling and asks the shared gatt to
 * reconnect. Any exception is discarded.
 */
package unnamed;

import java.util.TimerTask;

public final class ReconnectTask extends TimerTask {
	public void run() {
		try {
			GlobalState.setPaired(true);
			GlobalState.setEnabled(false);
			BleConnectionManager.cancelPolling();
			GlobalState.setCancelled(false);
			if (AppUtils.getGatt() != null) {
				AppUtils.getGatt().connect();
			}
		} catch (Exception e) {
		}
	}
}
