/*
 * Clears the Plus service's isGettingHistory flag; ServiceModeCheckStep posts it 30 seconds after
 * that step runs.
 */
package unnamed;

class ServiceBusyFlagReset implements Runnable {

    final ServiceModeCheckStep parent;

    ServiceBusyFlagReset(ServiceModeCheckStep serviceModeCheckStep) {
        this.parent = serviceModeCheckStep;
    }

    @Override
    public void run() {
        this.parent.service.isGettingHistory = false;
    }
}
