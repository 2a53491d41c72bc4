/*
 * Startup step run from the splash activity. It loads the saved user id. A known user gets their
 * time zone offset sent to the server; with no user it opens sign-in and closes the splash.
 */
package unnamed;

import android.content.Intent;

import com.elvino.idomovepro.SplashActivity;
import com.elvino.idomovepro.model.UpdateTimeZoneModel;
import com.elvino.idomovepro.signin.SignInActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class SplashStartupRunnable implements Runnable {

    final SplashActivity activity;

    public SplashStartupRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing "userId" preference gives null, which counts as not signed in.
        SplashActivity.setUserId(activity, SplashActivity.getUserPreferences(activity).getString("userId", null));
        if (SplashActivity.getUserId(activity) != null) {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // getOffset returns milliseconds, including daylight saving at the current time.
            // Dividing by 1000 gives seconds, so UTC+5:30 becomes 19800000 ms and then 19800.
            int userZone = tz.getOffset(cal.getTimeInMillis()) / 1000;
            UpdateTimeZoneModel.updateTimeZone(activity, activity, String.valueOf(userZone));
        } else {
            // In this branch the id is null, so the log message ends in "null".
            TagLogger.debug("launch login---->", "login launch" + SplashActivity.getUserId(activity));
            Intent intent = new Intent(activity, SignInActivity.class);
            activity.startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from sign-in does not
            // return to it.
            activity.finish();
        }
    }
}
