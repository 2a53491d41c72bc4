package unnamed;

import android.view.View;

/**
 * Version-specific view helper chosen by ViewBridgeHelper.
 */
interface ViewBridge {

    ViewState getState();

    void apply(View view);
}
