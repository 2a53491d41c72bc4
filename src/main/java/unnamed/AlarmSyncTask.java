/*
 * Timer task that sends one alarm per run to the connected tracker. Each run packs the alarm at
 * the fragment's selectedRow into six bytes, writes them through the GATT writer of the BLE
 * service that matches the device type, and advances selectedRow. After row 7 it ends the sync: it
 * resets the row to 0, posts AlarmSyncCompletion to the UI thread, cancels and clears the
 * fragment's timer and dismisses a showing progress dialog. The fragment's alarm arrays need at
 * least eight rows, and each dayFlags row seven entries.
 */
package unnamed;

import com.elvino.idomovepro.fragments.AlarmsSettingFragment;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.util.TimerTask;

// --------------------------------------------------------------------------- AlarmSyncTask

public class AlarmSyncTask extends TimerTask {
	
	final AlarmsSettingFragment fragment;
	
	public AlarmSyncTask( AlarmsSettingFragment fragment ) {

        this.fragment = fragment;
		
	} // AlarmSyncTask

	@Override
	public void run() {
				
		int msgtypeByte = fragment.hours[ fragment.selectedRow ];
		int amPmByte = fragment.minutes[ fragment.selectedRow ];
		
		// Layout: index, mode, encoded weekdays with the enabled flag, hour, minute, then a zero
		// byte. Each cast keeps only the low 8 bits.
		byte[]bytes = new byte[6];
		
		bytes[0] = ( byte ) fragment.selectedRow;
		bytes[1] = ( byte ) fragment.ringModes[ fragment.selectedRow ];
		// The enabled flag and the seven weekday flags are merged into one value by
		// GattCommandWriter.packFlags.
		bytes[2] = ( byte ) GattCommandWriter.packFlags( fragment.enabledFlags[ fragment.selectedRow ], fragment.dayFlags[ fragment.selectedRow ][ 0 ], fragment.dayFlags[ fragment.selectedRow ][ 1 ], 
				fragment.dayFlags[ fragment.selectedRow ][ 2 ], fragment.dayFlags[ fragment.selectedRow ][ 3 ], fragment.dayFlags[ fragment.selectedRow ][ 4 ], 
				fragment.dayFlags[ fragment.selectedRow ][ 5 ], 
				fragment.dayFlags[ fragment.selectedRow ][ 6 ] );
		bytes[3] = ( byte ) msgtypeByte;
		bytes[4] = ( byte ) amPmByte;
		bytes[5] = 0;

		// Device type 1 uses the Plus service and type 4 the Pulse service; each sets its command
		// code to 10 before writing, and skips the write when no service or writer exists. Other
		// types send nothing but the row still advances.
		switch ( AppUtils.getDeviceType( AlarmsSettingFragment.getHostActivity( fragment ) ) ) {
			
			case 1: {

				if ( BLeServiceIdomovePlus.instance != null  )
					BLeServiceIdomovePlus.instance.devOpCode = 10;

				if ( BLeServiceIdomovePlus.instance != null  && BLeServiceIdomovePlus.instance.gattWriter != null )
					BLeServiceIdomovePlus.instance.gattWriter.sendSixByteConfig( bytes );
				
				break;
			}
			case 4: {

				if ( BLeServiceIdomovePulse.instance != null )
					BLeServiceIdomovePulse.instance.commandState = 10;

				if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.gattWriter != null )
					BLeServiceIdomovePulse.instance.gattWriter.sendSixByteConfig( bytes );
				
				break;
			}
		}

		// Rows 0 to 6 only advance, so a full sync takes eight runs; e.g. the run for row 7 sends
		// the last alarm and then ends the sync.
		if ( fragment.selectedRow < 7 ) { 
			fragment.selectedRow++;
		} else {
			AlarmsSettingFragment.finishAlarmSync( fragment );
			fragment.selectedRow = 0;		
			AlarmsSettingFragment.getHostActivity( fragment ).runOnUiThread( new AlarmSyncCompletion( this ) );
			FlagStore.setCachedFlag( false );
			AlarmsSettingFragment.getTimer( fragment ).cancel();		
			AlarmsSettingFragment.setTimer( fragment, null );
			if ( AlarmsSettingFragment.getProgressDialog( fragment ) != null && AlarmsSettingFragment.getProgressDialog( fragment ).isShowing() )
				AlarmsSettingFragment.getProgressDialog( fragment ).dismiss();
		}
		
	} // run
	
}  //  AlarmSyncTask
