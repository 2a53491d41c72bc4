// Stand-in for an analytics SDK's start-up call (its key is a placeholder): does nothing.
package unnamed;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context, String appId) {
    }
}
