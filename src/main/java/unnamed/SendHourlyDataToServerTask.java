/*
 * Runnable that sends the hourly data entry at DatabaseHelper.getInstanceCount(): it passes a
 * message carrying that index to TestFunctionModel.sendData, then requests the upload through
 * CommonResponseModel. The index is read separately for each call and must be within
 * aggregateHourlyData's bounds.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendHourlyDataToServerTask implements Runnable {

	final DatabaseHelper helper;
	
	public SendHourlyDataToServerTask(DatabaseHelper helper) {
		this.helper= helper;
	}
	
	@Override
	public void run() {
		TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
				 "isHourlyDataToServerSent  index  "+DatabaseHelper.getInstanceCount(), "sendHourlyDataToServer"
    );  
		CommonResponseModel.requestHourlyDataToServer(DatabaseHelper.getHelperContext(helper), helper,
				helper.aggregateHourlyData.get(DatabaseHelper.getInstanceCount()));
        
       
	}

}
