// Stand-in for the crash-reporting SDK the screens register with (its keys are placeholders): reports nothing.
package unnamed;

import android.content.Context;

public class CrashReporter {

    public static void register(Context context, String appId) {
    }

    public static void init(Context context, String appId) {
    }

    public static void initialize(Context context, String appId) {
    }
}
