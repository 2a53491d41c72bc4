package unnamed;

import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.fragments.AlarmsSettingFragment;

// --------------------------------------------------------------------------- AlarmSwitchListener

public class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final AlarmsSettingFragment fragment;
	
	int position;
	
	public AlarmSwitchListener( AlarmsSettingFragment fragment, int position ) { 
		this.fragment = fragment;
		this.position = position;

	} // AlarmSwitchListener
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

		// position is used as a child index of alarmList, so that row must be attached; getChildAt
		// returns null otherwise.
		fragment.mainLayout = ( LinearLayout ) fragment.alarmList.getChildAt( position ).findViewById( R.id.mainLayout );
		fragment.alarmSwitch = (Switch) fragment.alarmList.getChildAt( position ).findViewById( R.id.alarmOnOffSwitch );
		fragment.alarmButton = (ImageButton) fragment.alarmList.getChildAt( position ).findViewById( R.id.alarmButton );
		
		// Turning on also expands the row, sets the on image and marks alarmsChanged. Turning off
		// only clears the enabled flag.
		if( isChecked ) { // on
			fragment.alarmEnabled[position] = 1;
						
			new ExpandCollapseAnimation( fragment.mainLayout, 1000, 1 );
	
			fragment.alarmButton.setImageResource( R.drawable.alerm_on );
			fragment.alarmsChanged = true;
		} else { // off
			fragment.alarmEnabled[position] = 0;
		}
		
	} // onCheckedChanged
	
} //  AlarmSwitchListener
