/*
 * Posted by ConnectionWatchdogTask to the main handler to show the connection toast.
 */
package unnamed;

class ConnectionToastRunnable implements Runnable {
	final ConnectionWatchdogTask poller;

	ConnectionToastRunnable(ConnectionWatchdogTask task) {
		poller = task;
	}

	@Override
	public void run() {
		BleConnectionManager.showToastIfRunning();
	}
}
