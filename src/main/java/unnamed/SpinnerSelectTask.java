/*
 * When run, selects the given position in the height-value spinner, passing false so the change is
 * not animated.
 */
package unnamed;

import com.elvino.idomovepro.signup.PersonalInformationActivity;

public class SpinnerSelectTask implements Runnable {

	final PersonalInformationActivity activity;
	final int position;

	public SpinnerSelectTask(
		PersonalInformationActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		PersonalInformationActivity.getHeightValueSpinner(activity).setSelection(this.position, false);
	}
}
