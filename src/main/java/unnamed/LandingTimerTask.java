/*
 * TimerTask that, on each tick, posts a LandingTimerPostTask to the activity's main handler, so
 * the stats refresh runs on that handler's thread rather than the timer thread. An exception from
 * posting is caught, so run does not throw.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

import java.util.TimerTask;

public class LandingTimerTask extends TimerTask {

    final LandingActivity activity;

    public LandingTimerTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            LandingActivity.getMainHandler(activity).post(new LandingTimerPostTask(this));
        } catch (Exception e) {

        }
    }

}
