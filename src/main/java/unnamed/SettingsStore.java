/*
 * Keeps app-wide settings and session values in memory as static fields behind static getters and
 * setters, so every caller in the process sees the same values without passing an object around.
 * Nothing here reads or writes storage, so every value returns to its default whenever the class
 * is loaded in a new process. Only the three device fields belong to an object, reached through
 * the eagerly created shared instance. The setters accept any value, including null strings,
 * without checks.
 */
package unnamed;

public class SettingsStore {

    /**
     * Built once when the class initializes and returned by getInstance; the constructor is the
     * implicit public one, so other instances, each with its own device fields, can still be
     * created.
     */
    public final static SettingsStore instance = new SettingsStore();

    /**
     * These three flags have package access, so code in this package can set them directly as well
     * as through their setters.
     */
    static boolean hasLaunched = false;
    static boolean registered = false;
    /**
     * Stored as text, not as a boolean, and starting as "false"; callers must compare strings, and
     * the setter accepts any string or null.
     */
    private static String pushEnabledFlag = "false";
    private static boolean sharingEnabled = false;
    static boolean betaEnabled = false;
    private static boolean onboardingDone = false;
    /**
     * autoStartEnabled and, further down, trackingEnabled start true; every other boolean flag in
     * this class starts false.
     */
    private static boolean autoStartEnabled = true;
    private static boolean guestMode = false;
    private static boolean migrationDone = false;

    /**
     * One shown-flag for each level from 2 to 8 plus one for the goal; nothing in this class
     * clears them, so each stays set until a setter writes false.
     */
    private static boolean level2ToastShown = false;
    private static boolean level3ToastShown = false;
    private static boolean level4ToastShown = false;
    private static boolean level5ToastShown = false;
    private static boolean level6ToastShown = false;
    private static boolean level7ToastShown = false;
    private static boolean goalToastShown = false;
    private static boolean level8ToastShown = false;
    private static boolean cloudBackupEnabled = false;
    private static boolean locationEnabled = false;

    private static boolean trackingEnabled = true;
    private static boolean pedometerActive = false;

    private static boolean bandResponding = false;
    /**
     * The strings start null, loggedIn starts false and stepTarget starts 0 until their setters
     * run.
     */
    private static String userEmail;
    private static String authToken;
    private static String serverUrl;
    private static boolean highAccuracyMode = false;
    private static boolean loggedIn;
    private static int stepTarget;

    public static void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public static boolean getPedometerActive() {
        return pedometerActive;
    }

    /**
     * Writes the same field as setPedometerActiveFlag, so the two setters are interchangeable.
     */
    public static void setPedometerActive(boolean enabled) {
        pedometerActive = enabled;
    }


    public static boolean getLevel2ToastShown() { return level2ToastShown; }
    public static void setLevel2ToastShown(boolean shown) { level2ToastShown = shown; }

    public static boolean getLevel3ToastShown() { return level3ToastShown; }
    public static void setLevel3ToastShown(boolean shown) { level3ToastShown = shown; }

    public static boolean getLevel4ToastShown() { return level4ToastShown; }
    public static void setLevel4ToastShown(boolean shown) { level4ToastShown = shown; }

    public static boolean getLevel5ToastShown() { return level5ToastShown; }
    public static void setLevel5ToastShown(boolean shown) { level5ToastShown = shown; }

    public static boolean getLevel6ToastShown() { return level6ToastShown; }
    public static void setLevel6ToastShown(boolean shown) { level6ToastShown = shown; }

    public static boolean getLevel7ToastShown() { return level7ToastShown; }
    public static void setLevel7ToastShown(boolean shown) { level7ToastShown = shown; }

    public static boolean getGoalToastShown() { return goalToastShown; }
    public static void setGoalToastShown(boolean shown) { goalToastShown = shown; }

    public static boolean getLevel8ToastShown() { return level8ToastShown; }
    public static void setLevel8ToastShown(boolean shown) { level8ToastShown = shown; }

    public static boolean getCloudBackupEnabled() { return cloudBackupEnabled; }
    public static void setCloudBackupEnabled(boolean enabled) { cloudBackupEnabled = enabled; }

    public static boolean getLocationEnabled() { return locationEnabled; }
    public static void setLocationEnabled(boolean enabled) { locationEnabled = enabled; }

    public static boolean getOnboardingDone() {
        return onboardingDone;
    }

    public static boolean getAutoStartEnabled() { return autoStartEnabled; }
    public static void setAutoStartEnabled(boolean enabled) { autoStartEnabled = enabled; }

    public static void setOnboardingDone(boolean enabled) {
        onboardingDone = enabled;
    }

    public static boolean getBetaEnabled() { return betaEnabled; }
    public static void setBetaEnabled(boolean enabled) {
        betaEnabled = enabled;
    }

    public static boolean getSharingEnabled() { return sharingEnabled; }
    public static void setSharingEnabled(boolean enabled) {
        sharingEnabled = enabled;
    }

    public static boolean getLoggedIn() { return loggedIn; }
    public static void setLoggedIn(boolean enabled) {
        loggedIn = enabled;
    }

    public static String getPushEnabledFlag() {
        return pushEnabledFlag;
    }

    public static void setPushEnabledFlag(String enabled) {
        pushEnabledFlag = enabled;
    }

    /**
     * Unlike everything else here these are instance fields, so values set on the shared instance
     * are not seen through any other SettingsStore object.
     */
    private String deviceName;
    private String deviceId;
    private String deviceToken;

     public static String getServerUrl() { return serverUrl; }
    public static void setServerUrl(String server) {
        serverUrl = server;
    }

    public static void setStepTarget(int target) { stepTarget = target; }

    public static String getAuthToken() {
        return authToken;
    }
    public static void setAuthToken(String token) {
        authToken = token;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    //First launch
    public static boolean getHasLaunched() {
        return hasLaunched;
    }
    public static void setHasLaunched(boolean enabled) {
        hasLaunched = enabled;
    }
    //Push
    public static String pushRegistrationId;
    public static String getPushRegistrationId() {
        return pushRegistrationId;
    }
    public static void setPushRegistrationId(String enabled) {
        pushRegistrationId = enabled;
    }

    /**
     * Returns 0 until setStepTarget is called; the setter takes any int, including zero or a
     * negative value.
     */
    public static int getStepTarget() {
        return stepTarget;
    }

    public static boolean getGuestMode() { return guestMode; }
    public static void setGuestMode(boolean enabled) { guestMode = enabled; }

    public static boolean getMigrationDone() { return migrationDone; }
    public static void setMigrationDone(boolean enabled) { migrationDone = enabled; }

    /**
     * Same effect as setPedometerActive; read the value back with getPedometerActive.
     */
    public static void setPedometerActiveFlag(boolean enabled) {
        pedometerActive = enabled;
    }
    public static boolean getBandResponding() { return bandResponding; }
    public static void setBandResponding(boolean enabled) { bandResponding = enabled; }

    /**
     * Paired with setTrackingEnabled near the top of the class; the value starts true.
     */
    public static boolean getTrackingEnabled() {
        return trackingEnabled;
    }

    public static void setHighAccuracyMode(boolean enabled) { highAccuracyMode = enabled; }
    public static boolean getHighAccuracyMode() { return highAccuracyMode; }

    public static boolean getRegistered() { return registered; }
    public static void setRegistered(boolean enabled) {
        registered = enabled;
    }
    public static String getUserEmail() { return userEmail; }
    public static void setUserEmail(String email) { userEmail = email; }
}
