/*
 * Back-key handler tied to an ActivitytTrackerActivity; it keeps that activity reference and
 * reports itself enabled by always returning true from isEnabled.
 */
package unnamed;

import com.elvino.idomovepro.signup.ActivitytTrackerActivity;

public class ActivityTrackerCheck extends BackKeyHandlerBase
{
    final ActivitytTrackerActivity activity;
    
    public ActivityTrackerCheck(final ActivitytTrackerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
