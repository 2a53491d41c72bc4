/*
 * Back-key handler tied to an ActivitySelectMoverSignUp; it stores the activity and reports itself
 * enabled by always returning true.
 */
package unnamed;

import com.elvino.idomovepro.signup.ActivitySelectMoverSignUp;

public class SelectMoverSignUpCheck extends BackKeyHandlerBase
{
    final ActivitySelectMoverSignUp activity;
    
    public SelectMoverSignUpCheck(final ActivitySelectMoverSignUp activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
