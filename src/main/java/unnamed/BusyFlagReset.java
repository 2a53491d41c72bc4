/*
 * Clears the isGettingHistory flag on the service reached through its ModeCheckStep and callback
 * chain, thirty seconds after ModeCheckStep runs.
 */
package unnamed;

class BusyFlagReset implements Runnable {

    final ModeCheckStep parent;

    BusyFlagReset(ModeCheckStep modeCheckStep) {
        this.parent = modeCheckStep;
    }

    @Override
    public void run() {
        this.parent.parent.owner.service.isGettingHistory = false;
    }
}
