/*
 * Runnable that hands an activity status model, the database helper and the helper's context to
 * TestFunctionModel.sendData with the fixed string "updateAggregateHourlyData", the same string
 * SendAggregateHourlyDataTask uses.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.ActivityStatusDataModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendActivityStatusDataTask implements Runnable {

	final DatabaseHelper helper;
	final ActivityStatusDataModel model;
	
	public SendActivityStatusDataTask(DatabaseHelper helper,
			ActivityStatusDataModel model) {
		this.helper = helper;
		this.model = model;
		
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper, model, "updateAggregateHourlyData"
		 );
		
	}

}
