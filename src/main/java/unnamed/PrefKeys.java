/*
 * Holds shared string keys and integer step thresholds as constants, with no state or logic of its
 * own.
 */
package unnamed;

public class PrefKeys {

    /**
     * Each field is a compile-time constant, so its value is copied into calling classes when they
     * are compiled; after changing one, recompile those callers too.
     */
    public final static String sleepTrackerServerKey = "sleep_tracker_server";
    public final static String currentWbDataKey = "currentWbData";
    public final static String userNameKey = "userName";
    public final static String freshLoginKey = "freshLogin";
    public final static String userIdKey = "userId";
    public final static String uidKey = "uid";
    public final static String reminderMeLaterKey = "reminderMeLater";
    public final static String accessTokenKey = "accessToken";
    public final static String notificationsAlarmsKey = "NotificationsAlarms";
    public final static String gcmRegIdKey = "gcmRegId";
    public static final String signatureHash = "YOUR_SIGNATURE_HASH";
    public static final String skinKey = "skin";
    public static final String skinIndexKey = "skin_index";
    public static final String animKey = "anim";

    /**
     * The nine step levels rise strictly from 14 to 150: the gaps are 13 or 14 up to stepLevel6,
     * then 17, 20 and 30.
     */
    public static final int stepLevel1 = 14;
    public static final int stepLevel2 = 28;
    public static final int stepLevel3 = 42;
    public static final int stepLevel4 = 55;
    public static final int stepLevel5 = 69;
    public static final int stepLevel6 = 83;
    public static final int stepLevel7 = 100;
    public static final int stepLevel8 = 120;
    public static final int stepLevel9 = 150;

    /**
     * Start and end each have a base key and a second key ending in _min, plus one key for the
     * duration.
     */
    public static final String sleepStartTimeKey = "sleep_start_time";
    public static final String sleepStartTimeMinKey = "sleep_start_time_min";
    public static final String sleepEndTimeKey = "sleep_end_time";
    public static final String sleepEndTimeMinKey = "sleep_end_time_min";
    public static final String sleepDurationKey = "sleep_duration";

}
