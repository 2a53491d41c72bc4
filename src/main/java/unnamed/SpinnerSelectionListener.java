/*
 * Swaps the height-value spinner's options when the unit spinner changes. Position 1 loads the
 * inches_height array and every other position loads cm_height, each using the standard Android
 * spinner and dropdown layouts.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.signup.PersonalInformationActivity;

public class SpinnerSelectionListener
	implements AdapterView.OnItemSelectedListener {

	final PersonalInformationActivity activity;

	public SpinnerSelectionListener(
		PersonalInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only position 1 means inches; position 0 and any other position fall back to
		// centimetres.
		if (position == 1) {

            final ArrayAdapter<String> inchesAdapter = new ArrayAdapter<String>(this.activity,
                    android.R.layout.simple_spinner_item, this.activity.getResources().getStringArray(R.array.inches_height));
            inchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A new adapter replaces the whole list, so the earlier height choice is not carried
            // over to the new unit.
            PersonalInformationActivity.getHeightValueSpinner(this.activity).setAdapter(inchesAdapter);
        } else {
            final ArrayAdapter<String> cmAdapter = new ArrayAdapter<String>(this.activity,
                    android.R.layout.simple_spinner_item, this.activity.getResources().getStringArray(R.array.cm_height));
            cmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            PersonalInformationActivity.getHeightValueSpinner(this.activity).setAdapter(cmAdapter);
        }
	}

	/**
	 * Nothing selected leaves the current adapter in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
