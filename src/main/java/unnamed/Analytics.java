// Stand-in for the analytics SDK the screens register with (its keys are placeholders): records nothing.
package unnamed;

import android.content.Context;

public class Analytics {

    public static void register(Context context, String appId, BackKeyHandlerBase handler) {
    }

    public static void load(Context context, String appId, BackKeyHandlerBase handler) {
    }

    public static void init(Context context, String appId) {
    }
}
