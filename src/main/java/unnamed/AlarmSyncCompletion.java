/*
 * Runnable posted to the UI thread when an alarm sync run ends; it tells the task's fragment that
 * syncing has finished.
 */
package unnamed;

// --------------------------------------------------------------------------- AlarmSyncCompletion

class AlarmSyncCompletion implements Runnable {

	final AlarmSyncTask timerTask;
	
	AlarmSyncCompletion( AlarmSyncTask timerTask ) {
		this.timerTask = timerTask;
	}
	
	@Override
	public void run() {
		timerTask.fragment.onAlarmSyncFinished();
	} // run
	
} //  AlarmSyncCompletion
