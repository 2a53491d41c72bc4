package unnamed;

class BusyFlagReset2 implements Runnable {

    final ModeCheckStep2 parent;

    BusyFlagReset2(ModeCheckStep2 modeCheckStepPulse) {
        this.parent = modeCheckStepPulse;
    }

    @Override
    public void run() {
        // Clears busy about 45 seconds after DialogDismissAndPoll2 ran.
        this.parent.parent.owner.service.isGettingHistory = false;
    }
}
