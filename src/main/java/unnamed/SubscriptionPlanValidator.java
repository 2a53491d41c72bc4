/*
 * Back-key check for the subscription-plan screen that accepts every state: isValid always returns
 * true.
 */
package unnamed;

import com.elvino.idomovepro.signup.SubscriptionPlanActivity;

public class SubscriptionPlanValidator extends BackKeyHandlerBase {

	final SubscriptionPlanActivity activity;

	public SubscriptionPlanValidator(SubscriptionPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isValid() {
		return true;
	}


}
