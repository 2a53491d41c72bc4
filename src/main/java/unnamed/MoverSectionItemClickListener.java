/*
 * Routes taps in the mover-section list to pairing or registration, one mover id per row, and
 * shows a toast instead when the request is blocked. A request is blocked when that mover is
 * already registered, or when the section's stored id conflicts with AppUtils.getDeviceType. Rows
 * 0, 1 and 2 map to mover ids "2", "1" and "4", and they call openPairing only when the section id
 * is none of "1", "2" or "4". Row 3 maps to "3" and calls startRegistration once no id/device-type
 * mismatch is found.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityAdvanceSettingMoverSection;

public class MoverSectionItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityAdvanceSettingMoverSection section;

	public MoverSectionItemClickListener(
		ActivityAdvanceSettingMoverSection section) {
		this.section = section;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Each row runs the same three tests in order: already registered, then id/device-type
		// mismatch, then the action. Which toast appears shows which test stopped it.
		switch (position) {

		case 0:

			// Row 0 targets mover "2"; if it is already registered, only
			// info_mover_no_register_again is shown.
			if (!this.section.hasMoverNamed("2")) {

				// Section id "1" with a device type other than 1 gives info_x6_only. Id "4" with a
				// device type other than 4 gives info_garmin_only. Id "2" is not checked for a
				// mismatch in this row.
				if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1") && AppUtils.getDeviceType(this.section) != 1) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_x6_only),
							Toast.LENGTH_LONG).show();

				} else if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4") && AppUtils.getDeviceType(this.section) != 4) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_garmin_only),
							Toast.LENGTH_LONG).show();

				} else if (!ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2")) {

					// Reached only when the section id is none of "1", "2" or "4", for example
					// "3".
					this.section.openPairing("2");

				} else {

					// A matching id/type pair lands here. For example, id "1" with device type 1
					// gets the same text as an already-registered mover, and so does id "2" with
					// any device type.
					Toast.makeText(
						section,
						section.getResources().getString(
							R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(
						section,
						this.section
							.getResources()
							.getString(
								R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();
			}

			break;

		// Row 1 targets mover "1". Its mismatch checks cover ids "2" and "4", so id "1" with any
		// device type falls to the final else.
		case 1:

			if (!this.section.hasMoverNamed("1")) {

				if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2") && AppUtils.getDeviceType(this.section) != 2) {
						Toast.makeText(section,
								section.getResources().getString(R.string.info_vidonn_only),
								Toast.LENGTH_LONG).show();

				} else if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4") && AppUtils.getDeviceType(this.section) != 4) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_garmin_only),
							Toast.LENGTH_LONG).show();


				} else if (!ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2")) {

					// Pairs mover "1" only when the section id is outside "1", "2" and "4".
					this.section.openPairing("1");

				} else {
					Toast.makeText(
						section,
						section.getResources().getString(R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(
						section,
						this.section
								.getResources()
								.getString(
										R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();

			}

			break;

		// Row 2 targets mover "4". Its mismatch checks cover ids "2" and "1", so id "4" with any
		// device type ends in the no-register-again toast.
		case 2:

			if (!this.section.hasMoverNamed("4")) {

				if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2") && AppUtils.getDeviceType(this.section) != 2) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_vidonn_only),
							Toast.LENGTH_LONG).show();

				} else if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1") && AppUtils.getDeviceType(this.section) != 1) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_x6_only),
							Toast.LENGTH_LONG).show();

				} else if (!ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1")
					&& !ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2")) {

					this.section.openPairing("4");

				} else {

					Toast.makeText(
						section,
						section.getResources().getString(R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(
						section,
						this.section
								.getResources()
								.getString(
										R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();

			}

			break;

		// Row 3 works differently. It checks mismatches for all three ids and otherwise always
		// starts registration, including when the section id is "1", "2" or "4" with a matching
		// device type.
		case 3:

			if (!this.section.hasMoverNamed("3")) {

				if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("2") && AppUtils.getDeviceType(this.section) != 2) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_vidonn_only),
							Toast.LENGTH_LONG).show();

				} else if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("1") && AppUtils.getDeviceType(this.section) != 1) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_x6_only),
							Toast.LENGTH_LONG).show();

				} else if (ActivityAdvanceSettingMoverSection.getMoverSectionId(section).equalsIgnoreCase("4") && AppUtils.getDeviceType(this.section) != 4) {
					Toast.makeText(section,
							section.getResources().getString(R.string.info_garmin_only),
							Toast.LENGTH_LONG).show();

				} else {
					ActivityAdvanceSettingMoverSection.startRegistration(section);

				}

			} else {
				Toast.makeText(
						section,
						this.section
								.getResources()
								.getString(
										R.string.info_mover_no_register_again),
						Toast.LENGTH_LONG).show();

			}

			break;

		// Positions beyond 3 are ignored.
		default:
			break;

		}

	}

}
