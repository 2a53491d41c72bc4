package unnamed;

import android.view.View;

/**
 * ViewBridge for API levels below 12; it leaves the view as it is.
 */
class LegacyViewBridge implements ViewBridge {

    @Override
    public ViewState getState() {
        return new ViewState();
    }

    @Override
    public void apply(View view) {
    }
}
