/*
 * Registers the device with Google Cloud Messaging on a background thread and saves the
 * registration id. It creates the splash activity's GCM instance once, if needed, and registers
 * with the app title as sender. The id is stored both on the activity and in the "gcmRegId"
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvino.idomovepro.SplashActivity;

import java.io.IOException;

public class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    final SplashActivity activity;

    public GcmRegistrationTask(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The GCM instance is created only once, on the first run, and reused after that.
            if (SplashActivity.getGcm(activity) == null) {
                SplashActivity.setGcm(activity, GoogleCloudMessaging.getInstance(SplashActivity.getContext(activity)));
            }
            // register blocks on the network, which is why it runs in doInBackground rather than
            // on the UI thread.
            SplashActivity.setRegId(
                    activity,
                    SplashActivity.getGcm(activity).register(SplashActivity.getAppTitle(activity)));
            // The registration id itself is never written to the log
            TagLogger.debug("regid", "registered=" + (SplashActivity.getRegId(activity) != null));
            // Both the preferences file and the key are named "gcmRegId". apply saves in the
            // background without blocking this thread.
            final SharedPreferences.Editor editor = activity.getSharedPreferences("gcmRegId", Context.MODE_PRIVATE).edit();
            editor.putString("gcmRegId", SplashActivity.getRegId(activity));
            editor.apply();
        } catch (IOException exception) {
            TagLogger.debug("regid", "registration failed: " + exception.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void msg) {
        // Runs on the UI thread after the work and hands off to an empty hook that subclasses can
        // override.
        onRegistrationFinished(msg);
    }

    protected void onRegistrationFinished(Void msg) {
        //Invoked by AsyncTask.onPostExecute() where msg is Void
    }
}
