package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signup.PersonalInformationActivity;

import java.util.Calendar;

/**
 * Writes the picked birth date into the date of birth field if it passes the date check.
 */
public class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	final PersonalInformationActivity activity;

	public BirthDateSetListener(PersonalInformationActivity activity) {
		this.activity = activity;
	}

    /**
     * Verify the date that user has selected
     * @param view - DatePicker dailog
     * @param year - year which is selected
     * @param monthOfYear - month which is selected
     * @param dayOfMonth - day which is selected
     */

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {

		// Validating the date
		Calendar calendar = Calendar.getInstance();
		// The calendar starts at the current instant, so the time-of-day fields keep today's
		// values and only year, month and day change.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);

		// Rejected dates leave the field unchanged and show a toast instead.
		if (AppUtils.isBeforeToday(calendar)) {
			PersonalInformationActivity.getDobInput(activity).setText(dayOfMonth + "-"
					+ (monthOfYear + 1) + "-" + year);
		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.info_select_correct_date),
					Toast.LENGTH_SHORT).show();
		}

	}
}
