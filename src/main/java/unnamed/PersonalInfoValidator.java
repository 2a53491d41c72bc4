/*
 * Back-key check for the personal-information screen that accepts every state: isValid always
 * returns true.
 */
package unnamed;

import com.elvino.idomovepro.signup.PersonalInformationActivity;

public class PersonalInfoValidator extends BackKeyHandlerBase {

	final PersonalInformationActivity activity;

	public PersonalInfoValidator(PersonalInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isValid() {
		return true;
	}


}
