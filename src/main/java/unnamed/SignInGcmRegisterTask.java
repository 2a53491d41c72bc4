/*
 * Registers with Google Cloud Messaging off the main thread and saves the registration id. It
 * creates the activity's GoogleCloudMessaging instance only if none exists yet. It then registers
 * using the value from getAppName as the sender id and stores the returned id back on the
 * activity. Finally it writes that id to the private gcmRegId preferences under the key gcmRegId.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvino.idomovepro.signin.SignInActivity;

import java.io.IOException;

public class SignInGcmRegisterTask extends AsyncTask<Void, Void, Void>
{
    final SignInActivity activity;
    
    private SignInGcmRegisterTask(final SignInActivity activity) {
        this.activity = activity;
    }
    
    public SignInGcmRegisterTask(final SignInActivity activity, final SignInSessionCallback signInSessionCallback) {
        this(activity);
    }
    
    @Override
    protected Void doInBackground(final Void... array) {
        try {
            if (SignInActivity.getGcm(this.activity) == null) {
                SignInActivity.setGcm(this.activity, GoogleCloudMessaging.getInstance(SignInActivity.getContext(this.activity)));
            }
            SignInActivity.setRegId(this.activity, SignInActivity.getGcm(this.activity).register(SignInActivity.getAppName(this.activity)));
            TagLogger.debug("regid", SignInActivity.getRegId(this.activity));

            final SharedPreferences.Editor edit = this.activity.getSharedPreferences("gcmRegId", Context.MODE_PRIVATE).edit();
            edit.putString("gcmRegId", SignInActivity.getRegId(this.activity));
            // apply writes to disk asynchronously, but readers of the same preferences see the new
            // value at once.
            edit.apply();
        }
        catch (IOException ex) {
            // On IOException, the id on the activity and the stored preference keep their earlier
            // values, and the task still completes.
            ex.getMessage();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(final Void void1) {
        this.onRegistrationDone(void1);
    }
    
    protected void onRegistrationDone(final Void void1) {
    }
}
