/*
 * On each tick of its Timer, unless the service reports it is stopped, posts a StepsPollRunnable
 * to the service's handler, which then calls sendSteps; exceptions are ignored.
 */
package unnamed;

import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

import java.util.TimerTask;

public class StepsPollTask extends TimerTask {
  final PedometerStepsServices services;

  public StepsPollTask(PedometerStepsServices services) {
    this.services = services;
  }

  @Override
  public void run() {
    try {
      if (!PedometerStepsServices.isStopped()) {
        PedometerStepsServices.getHandler(services).post(new StepsPollRunnable(this));
      }
    } catch (Exception ex) {
    }
  }
}
