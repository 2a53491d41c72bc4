/*
 * Runnable that passes a fixed message for index 0 to TestFunctionModel.sendData, then asks the
 * helper to send the first entry of its aggregateHourlyData list.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendFirstHourlyDataTask implements Runnable {
	final DatabaseHelper helper;
	
	public SendFirstHourlyDataTask(DatabaseHelper helper ) {
		this.helper= helper;
	}
	
	@Override
	public void run() {
		/*+++++++++++++++++++++++++++++To test first hourly data++++++++++++++++++++++++++++*/
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
				 "isHourlyDataToServerSent  index  0", "sendHourlyDataToServer"
     );
		 
		 // Needs a non-empty list, since get(0) throws on an empty one.
		 helper.sendHourlyData(helper.aggregateHourlyData.get(0));
		 
	}

}
