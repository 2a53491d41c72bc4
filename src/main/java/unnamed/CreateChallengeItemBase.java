/*
 * Keeps the create-challenge activity for subclasses and reports itself enabled in every case,
 * overriding BackKeyHandlerBase.isEnabled.
 */
package unnamed;

import com.elvino.idomovepro.challenge.CreateChallengeActivity;

public class CreateChallengeItemBase extends BackKeyHandlerBase {


    final CreateChallengeActivity activity;

    public CreateChallengeItemBase(CreateChallengeActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean isEnabled(){
        return true;
    }
}
