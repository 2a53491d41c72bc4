package unnamed;

class BusyFlagResetPulse implements Runnable {

    final ModeCheckStep2 parent;

    BusyFlagResetPulse(ModeCheckStep2 modeCheckStepPulse) {
        this.parent = modeCheckStepPulse;
    }

    @Override
    public void run() {
        // Clears busy about 45 seconds after DialogDismissAndPoll2 ran.
        this.parent.parent.owner.service.isGettingHistory = false;
    }
}
