/*
 * Back-key handler for the splash activity whose isBackKeyHandled returns true unconditionally.
 */
package unnamed;

import com.elvino.idomovepro.SplashActivity;

public class SplashBackKeyHandler extends BackKeyHandlerBase {

    final SplashActivity activity;

    public SplashBackKeyHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean isBackKeyHandled() {
        return true;
    }
}
