package unnamed;

/**
 * Posted by ConnectionWatchdogTask so the connection toast appears on mainHandler's thread.
 */
class ToastRunnable2 implements Runnable {
	final ConnectionWatchdogTask poller;

	ToastRunnable2(ConnectionWatchdogTask task) {
		poller = task;
	}

	@Override
	public void run() {
		BleConnectionManager.showToastIfRunning();
	}
}
