/*
 * A task that finishes the splash activity it was built with when it runs.
 */
package unnamed;

import com.elvino.idomovepro.SplashActivity;

public class FinishSplashRunnable implements Runnable {

    final SplashActivity activity;

    public FinishSplashRunnable(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
