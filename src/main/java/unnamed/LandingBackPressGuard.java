/*
 * Back-key handler for LandingActivity whose isBackPressEnabled always returns true, so back
 * presses are always reported as enabled.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

public class LandingBackPressGuard extends BackKeyHandlerBase {

    final LandingActivity activity;

    public LandingBackPressGuard(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isBackPressEnabled() {
        return true;
    }

}
