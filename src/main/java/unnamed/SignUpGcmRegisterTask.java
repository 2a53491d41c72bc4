/*
 * Registers the sign-up activity with Google Cloud Messaging on a background thread. It creates
 * the GCM client if the activity has none and passes the activity's app title to register. It then
 * keeps the returned id on the activity and writes it to the gcmRegId preferences file. An
 * IOException ends the sequence early, so nothing is stored in preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvino.idomovepro.signup.SignUpActivity;

import java.io.IOException;

public class SignUpGcmRegisterTask extends AsyncTask<Void, Void, Void> {

    final SignUpActivity activity;

    private SignUpGcmRegisterTask(SignUpActivity activity) {
        this.activity = activity;
    }

    /**
     * The GcmConnectRunnable argument is never read; it only selects this public constructor,
     * which delegates to the private one.
     */
    public SignUpGcmRegisterTask(SignUpActivity activity, GcmConnectRunnable unused) {
        this(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (SignUpActivity.getGcmClient(activity) == null) {
                SignUpActivity.setGcmClient(activity, GoogleCloudMessaging.getInstance(SignUpActivity.getContext(activity)));
            }

            SignUpActivity.setGcmRegistrationId(activity,
                SignUpActivity.getGcmClient(activity)
                    .register(SignUpActivity.getAppTitle(activity)));

            TagLogger.debug("regid", SignUpActivity.getGcmRegistrationId(activity));

            SharedPreferences sharedPreferences =
                activity.getSharedPreferences("gcmRegId", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("gcmRegId", SignUpActivity.getGcmRegistrationId(activity));
            // apply() queues the preference write without blocking this background thread.
            editor.apply();
        } catch (IOException e) {
            e.getMessage();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }

}
