/*
 * Back-key handler tied to a ForgetPasswordActivity; it stores the activity and reports itself
 * enabled by always returning true.
 */
package unnamed;

import com.elvino.idomovepro.signin.ForgetPasswordActivity;

public class ForgetPasswordCheck extends BackKeyHandlerBase
{
    final ForgetPasswordActivity activity;
    
    public ForgetPasswordCheck(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
