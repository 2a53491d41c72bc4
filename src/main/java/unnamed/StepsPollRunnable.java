/*
 * Calls sendSteps on the service held by the StepsPollTask that posted it.
 */
package unnamed;

class StepsPollRunnable implements Runnable {
  final StepsPollTask parent;

  StepsPollRunnable(StepsPollTask parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.services.sendSteps();
  }
}
