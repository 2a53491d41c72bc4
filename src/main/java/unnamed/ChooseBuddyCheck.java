/*
 * Back-key handler tied to a ChooseBuddyActivity; it stores the activity and reports itself
 * enabled by always returning true.
 */
package unnamed;

import com.elvino.idomovepro.signup.ChooseBuddyActivity;

public class ChooseBuddyCheck extends BackKeyHandlerBase
{
    final ChooseBuddyActivity activity;
    
    public ChooseBuddyCheck(final ChooseBuddyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
