/*
 * Main-thread step posted by LandingTimerTask: it refreshes the activity's stats unless the
 * activity is finishing.
 */
package unnamed;

class LandingTimerPostTask implements Runnable {

    final LandingTimerTask holder;

    LandingTimerPostTask(LandingTimerTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.activity.isFinishing()) {
            holder.activity.refreshStats();
        }
    }
}
