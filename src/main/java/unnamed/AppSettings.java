package unnamed;

/**
 * Settings of the phone's own (GPS) tracking, held by GlobalState; showAlert allows the
 * "set your activity" dialog.
 */
public class AppSettings {

    public static boolean showAlert = false;
}
