/*
 * Back-key check for the sign-up screen that never blocks: isValid always returns true.
 */
package unnamed;

import com.elvino.idomovepro.signup.SignUpActivity;

public class SignUpValidator extends BackKeyHandlerBase {

	final SignUpActivity activity;

	public SignUpValidator(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isValid() {
		return true;


	}

}
