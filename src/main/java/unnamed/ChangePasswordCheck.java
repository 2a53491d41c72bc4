/*
 * Back-key handler tied to a ChangePasswordActivity; it stores the activity and reports itself
 * enabled by always returning true.
 */
package unnamed;

import com.elvino.idomovepro.signin.ChangePasswordActivity;

public class ChangePasswordCheck extends BackKeyHandlerBase
{
    final ChangePasswordActivity activity;
    
    public ChangePasswordCheck(final ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
