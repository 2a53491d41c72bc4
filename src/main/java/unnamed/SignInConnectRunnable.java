/*
 * Runnable that calls connect on the client returned by SignInActivity.getPlusClient for the held
 * activity, on whatever thread runs it.
 */
package unnamed;

import com.elvino.idomovepro.signin.SignInActivity;

public class SignInConnectRunnable implements Runnable
{
    final SignInActivity activity;
    
    public SignInConnectRunnable(final SignInActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        SignInActivity.getPlusClient(this.activity).connect();
    }
}
