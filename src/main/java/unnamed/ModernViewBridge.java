package unnamed;

import android.view.View;

/**
 * ViewBridge for API 12 and later; it leaves the view as it is.
 */
class ModernViewBridge implements ViewBridge {

    @Override
    public ViewState getState() {
        return new ViewState();
    }

    @Override
    public void apply(View view) {
    }
}
