/*
 * Runnable that forwards a wristband data response model with the database helper and its context
 * to TestFunctionModel.sendData, using a method name supplied at construction rather than a fixed
 * string.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendWristBandDataWithMethodTask implements Runnable {
	final DatabaseHelper helper;
	final WristBandDataResponseModel model;
	/**
	 * Passed unchanged as the last sendData argument.
	 */
	final String methodName;
	
	public SendWristBandDataWithMethodTask(DatabaseHelper helper,
			WristBandDataResponseModel model, String methodName) {
		
		this.helper = helper;
		this.model = model;
		this.methodName = methodName;
		
	}

	@Override
	public void run() {
		TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
				model , methodName
	 );
		
	}

}
