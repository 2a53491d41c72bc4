/*
 * Watches the subscription amount field and, when its text matches "^0", clears it and shows an
 * info_amount_check toast.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signup.SubscriptionPlanActivity;

public class ZeroPrefixWatcher implements TextWatcher {

	final SubscriptionPlanActivity activity;

	public ZeroPrefixWatcher(SubscriptionPlanActivity activity) {
		this.activity = activity;
	}

    /**
     * Disallow users from entering number starting with 0 in amount EditText
     */

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

		// String.matches must match the whole text, so only an amount of exactly "0" is cleared.
		// Typing digit by digit catches a leading 0 at once, but pasting "05" passes.
		if (SubscriptionPlanActivity.getAmountEditText(activity).getText().toString().matches("^0")) {
			// Clearing fires this watcher again with empty text, which does not match, so the
			// clearing happens only once.
			SubscriptionPlanActivity.getAmountEditText(activity).setText("");
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.info_amount_check), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
