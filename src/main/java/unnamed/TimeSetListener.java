package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.elvino.idomovepro.fragments.AlarmsSettingFragment;

import java.util.Locale;

/**
 * The time picked for an alarm row: shown in the row's time text as HH:mm and kept for the
 * band write.
 */
public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final AlarmsSettingFragment.AlramsOnClickListener listener;

	public TimeSetListener(AlarmsSettingFragment.AlramsOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		listener.fragment.hours[listener.position] = hourOfDay;
		listener.fragment.minutes[listener.position] = minute;
		listener.fragment.timeText.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
	}
}
