/*
 * Back-key handler for the login activity that always reports the key as handled.
 */
package unnamed;

import com.elvino.idomovepro.LoginActivity;

public class LoginBackKeyHandler extends BackKeyHandlerBase {

    final LoginActivity activity;

    public LoginBackKeyHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean isBackKeyHandled() {
        return true;
    }
}
