/*
 * Chooses a ViewBridge once, when the class loads (ModernViewBridge from API 12, HONEYCOMB_MR1,
 * onward, LegacyViewBridge below), and routes getBridge and applyToView to it.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public abstract class ViewBridgeHelper {
    static ViewBridge impl = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) impl = new ModernViewBridge();
        else impl = new LegacyViewBridge();
    }

    public static ViewState getBridge(){
        return impl.getState();
    }

    ViewBridgeHelper() {}

    public static void applyToView(View view) {
        impl.apply(view);
    }
}
