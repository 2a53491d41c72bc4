/*
 * Back-key handler tied to a SignInActivity; it stores the activity and always reports itself
 * enabled.
 */
package unnamed;

import com.elvino.idomovepro.signin.SignInActivity;

public class SignInCheck extends BackKeyHandlerBase
{
    final SignInActivity activity;
    
    public SignInCheck(final SignInActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
