/*
 * Maps a spinner choice for one alarm row to a ring-mode code, stored in the fragment's ringModes
 * array at this listener's row index, with the mapping picked by the device type of the host
 * activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.fragments.AlarmsSettingFragment;

// --------------------------------------------------------------------------- AlarmSpinnerListener

public class AlarmSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final AlarmsSettingFragment fragment;
	
	int position;

	public AlarmSpinnerListener( AlarmsSettingFragment fragment, int position ) {

		this.fragment = fragment;
		this.position = position;
		
	} // AlarmSpinnerListener
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {

		switch ( AppUtils.getDeviceType( AlarmsSettingFragment.getHostActivity( fragment ) ) ) {
			
			// Device type 1: choices 0 and 2 both store 0 and choice 1 stores 1; e.g. picking
			// entry 2 for alarm 3 sets ringModes[3] to 0.
			case 1: {
				
				if ( pos == 0 )
					fragment.ringModes[position] = 0;
				else if ( pos == 1 )
					fragment.ringModes[position] = 1;
				else if ( pos == 2 )
					fragment.ringModes[position] = 0;
				
				break;
			}
			// Device type 2 maps choices 0, 1 and 2 to 1, 2 and 4; other device types or choices
			// leave the stored mode unchanged.
			case 2: {
				
				if ( pos == 0 )
					fragment.ringModes[position] = 1;
				else if ( pos == 1 )
					fragment.ringModes[position] = 2;
				else if ( pos == 2 )
					fragment.ringModes[position] = 4;
				
				break;
			}
		
		} 
		
	} // onItemSelected

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {

		// With no selection the row falls back to mode 1.
		fragment.ringModes[position] = 1;		
		
	} // onNothingSelected

} //  AlarmSpinnerListener
