/*
 * Back-key handler for HomeActivity whose isBackPressEnabled always returns true, so back presses
 * are always reported as enabled.
 */
package unnamed;

import com.elvino.idomovepro.HomeActivity;

public class HomeBackPressGuard extends BackKeyHandlerBase {

    public HomeBackPressGuard(HomeActivity activity) {
        this.activity = activity;
    }

    final HomeActivity activity;

    @Override
    public boolean isBackPressEnabled() {
        return true;
    }
}
