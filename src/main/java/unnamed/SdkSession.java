// Stand-in for an analytics SDK's session call (its key is a placeholder): does nothing.
package unnamed;

import android.content.Context;

public class SdkSession {

    public static void start(Context context, String appId) {
    }
}
