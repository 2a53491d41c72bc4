/*
 * When run, connects the sign-up activity's Plus client and does nothing else.
 */
package unnamed;

import com.elvino.idomovepro.signup.SignUpActivity;

public class GcmConnectRunnable implements Runnable {

    final SignUpActivity activity;

    public GcmConnectRunnable(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SignUpActivity.getPlusClient(activity).connect();

    }
}
