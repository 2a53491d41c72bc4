/*
 * Runnable that passes an aggregate hourly data model, the database helper and the helper's
 * context to TestFunctionModel.sendData with the fixed string "updateAggregateHourlyData";
 * SendAggregateHourlyDataWithMethodTask does the same with a caller-chosen string.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendAggregateHourlyDataTask implements Runnable {

	final DatabaseHelper helper;
	final AggregateHourlyDataModel model;
	
	public SendAggregateHourlyDataTask( DatabaseHelper helper,
			AggregateHourlyDataModel model) {
		this.helper = helper;
		this.model = model;
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper, model, "updateAggregateHourlyData"
		 );
		
	}

}
