/*
 * Takes the date chosen in the deadline picker, shows it in the date field and stores it as the
 * activity's deadline.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elvino.idomovepro.challenge.CreateChallengeActivity;

public class CreateChallengeDateListener implements DatePickerDialog.OnDateSetListener{

    final CreateChallengeActivity activity;

    public CreateChallengeDateListener(CreateChallengeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

        // monthOfYear is zero-based, so January arrives as 0 and becomes 1. The field shows
        // day/month/year while the stored deadline is year/month/day, and neither pads single
        // digits with zeros.
        CreateChallengeActivity.getDateInput(activity).setText(
                dayOfMonth  + "/" + (monthOfYear + 1) + "/" + year);

        CreateChallengeActivity.setDeadline(activity, year+"/"+(monthOfYear+1)+"/"+dayOfMonth);


        // UI Logging tag........
        TagLogger.debug("editTextCreateChallengeDeadline DatePickerDialog onDateSet",
                CreateChallengeActivity.getDeadline(activity));
    }
}
