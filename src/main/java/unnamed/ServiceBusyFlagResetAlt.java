/*
 * Clears the Plus service's isGettingHistory flag; ServiceModeCheckStepAlt posts it 30 seconds
 * after that step runs.
 */
package unnamed;

class ServiceBusyFlagResetAlt implements Runnable {

    final ServiceModeCheckStepAlt parent;

    ServiceBusyFlagResetAlt(ServiceModeCheckStepAlt serviceModeCheckStepAlt) {
        this.parent = serviceModeCheckStepAlt;
    }

    @Override
    public void run() {
        this.parent.service.isGettingHistory = false;
    }
}
