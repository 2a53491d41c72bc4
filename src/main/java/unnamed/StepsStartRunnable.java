/*
 * Runnable whose only work is passing its service to the static takeStepCount.
 */
package unnamed;

import com.elvino.idomovepro.tracker.pedometertracker.PedometerStepsServices;

public class StepsStartRunnable implements Runnable {
  final PedometerStepsServices services;

  public StepsStartRunnable(PedometerStepsServices services) {
    this.services = services;
  }

  @Override
  public void run() {
    PedometerStepsServices.takeStepCount(services);
  }
}
