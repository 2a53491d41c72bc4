package unnamed;

/**
 * Settings of the phone's own (GPS) tracking, held by GlobalState; showAlert allows the
 * "set your activity" dialog.
 */
public class AppSettings {

    public static boolean showAlert = false;
    public void stop(android.content.Context context, String token) { context.stopService(new android.content.Intent().setClassName(context, "com.elvino.idomovepro.tracker.gpstracker.GPSLocationServices")); }
}
