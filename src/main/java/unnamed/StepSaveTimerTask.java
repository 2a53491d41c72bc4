/*
 * One-shot timer task: when it fires, it passes false to setUploadInProgress for the service and
 * cancels its own Timer, so nothing else on that Timer runs; exceptions are ignored.
 */
package unnamed;

import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

import java.util.Timer;
import java.util.TimerTask;

public class StepSaveTimerTask extends TimerTask {
  final PedometerStepsServices services;
  final Timer timer;

  public StepSaveTimerTask(PedometerStepsServices services, Timer timer) {
    this.services = services;
    this.timer = timer;
  }

  @Override
  public void run() {
    try {
      PedometerStepsServices.setUploadInProgress(services, false);
      timer.cancel();
    } catch (Exception ex) {
    }
  }
}
