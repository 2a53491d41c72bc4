package unnamed;

/**
 * Flags set right before the landing screen is opened after a tracker was registered.
 */
public class AppFlags {
    static boolean trackerChanged = false;
    static boolean refreshLanding = false;

    public static void setTrackerChanged(boolean value) { trackerChanged = value; }
    public static boolean isTrackerChanged() { return trackerChanged; }
    public static void setRefreshLanding(boolean value) { refreshLanding = value; }
}
