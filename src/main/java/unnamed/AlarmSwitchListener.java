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

		// position is used as a child index of alarmContainer, so that row must be attached; getChildAt
		// returns null otherwise.
		fragment.expandLayout = ( LinearLayout ) fragment.alarmContainer.getChildAt( position ).findViewById( R.id.hiddenAlarmLinear );
		fragment.enableSwitch = (Switch) fragment.alarmContainer.getChildAt( position ).findViewById( R.id.alarmsEnableToggle );
		fragment.expandButton = (ImageButton) fragment.alarmContainer.getChildAt( position ).findViewById( R.id.alarmsImageButton );
		
		// Turning on also expands the row, sets the on image and marks it expanded. Turning off
		// only clears the enabled flag.
		if( isChecked ) { // on
			fragment.enabledFlags[position] = 1;
						
			new ExpandCollapseAnimation( fragment.expandLayout, 1000, 1 );
	
			fragment.expandButton.setImageResource( R.drawable.alerm_on );
			fragment.expanded = true;
		} else { // off
			fragment.enabledFlags[position] = 0;
		}
		
	} // onCheckedChanged
	
} //  AlarmSwitchListener
