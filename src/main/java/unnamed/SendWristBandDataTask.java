package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendWristBandDataTask implements Runnable {
	final DatabaseHelper helper;
	final WristBandDataResponseModel model;
	
	public SendWristBandDataTask(DatabaseHelper helper2,
			WristBandDataResponseModel model2) {
		helper = helper2;
		model = model2;
	}

	@Override
	public void run() {
		 // The label is fixed; SendWristBandDataWithMethodTask lets the caller supply a different
		 // one.
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
					model , "insertWristBandData wristBandDataResponseModel"
		 );
		
	}

}
