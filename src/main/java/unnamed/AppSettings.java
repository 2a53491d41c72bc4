package unnamed;

import com.elvino.idomovepro.tracker.gpstracker.GPSLocationServices;

/**
 * Settings of the phone's own (GPS) tracking, held by GlobalState; showAlert allows the
 * "set your activity" dialog. applyModeWith starts the GPS tracker and stop ends it.
 */
public class AppSettings {

    public static boolean showAlert = false;
    public void stop(android.content.Context context, String token) { context.stopService(new android.content.Intent(context, GPSLocationServices.class)); }

    public void applyModeWith(String token, android.content.Context context) {
        context.startService(new android.content.Intent(context, GPSLocationServices.class));
    }
}
