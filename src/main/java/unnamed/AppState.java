package unnamed;

/**
 * Flags the register screen sets while a Go band is being registered, paired or given its date.
 */
public class AppState {
    static boolean registering = false;
    static boolean pairing = false;
    static boolean writingDate = false;

    public static void setRegistering(boolean value) { registering = value; }
    public static void setPairing(boolean value) { pairing = value; }
    public static void setWritingDate(boolean value) { writingDate = value; }
}
