package unnamed;

class BusyFlagResetPulse implements Runnable {

    final ModeCheckStepPulse parent;

    BusyFlagResetPulse(ModeCheckStepPulse modeCheckStepPulse) {
        this.parent = modeCheckStepPulse;
    }

    @Override
    public void run() {
        // Clears busy about 45 seconds after DialogDismissAndPoll2 ran.
        this.parent.parent.owner.service.isGettingHistory = false;
    }
}
