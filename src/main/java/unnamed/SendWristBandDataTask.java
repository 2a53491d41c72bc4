/*
 * Runnable that passes a wristband data response model, the database helper and its context to
 * TestFunctionModel.sendData with the fixed string "insertWristBandData
 * wristBandDataResponseModel"; SendWristBandDataWithMethodTask lets the caller choose it.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendWristBandDataTask implements Runnable {
	final DatabaseHelper helper;
	final WristBandDataResponseModel model;
	
	public SendWristBandDataTask(DatabaseHelper helper,
			WristBandDataResponseModel model) {
		this.helper = helper;
		this.model = model;
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
					model , "insertWristBandData wristBandDataResponseModel"
		 );
		
	}

}
