/*
 * Back-key handler for the progress overview activity whose isBackKeyHandled returns true
 * unconditionally.
 */
package unnamed;

import com.elvino.idomovepro.ProgressOverviewActivity;

public class ProgressOverviewBackKeyHandler extends BackKeyHandlerBase {

    final ProgressOverviewActivity activity;

    public ProgressOverviewBackKeyHandler(ProgressOverviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean isBackKeyHandled() {
        return true;
    }
}
