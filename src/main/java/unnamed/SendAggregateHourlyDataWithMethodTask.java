/*
 * Runnable that passes an aggregate hourly data model, the database helper and its context to
 * TestFunctionModel.sendData along with a method name given at construction instead of a fixed
 * string.
 */
package unnamed;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendAggregateHourlyDataWithMethodTask implements Runnable {
	final DatabaseHelper helper;
	final AggregateHourlyDataModel model;
	/**
	 * Forwarded unchanged as the last sendData argument.
	 */
	final String methodName;
	
	public SendAggregateHourlyDataWithMethodTask(DatabaseHelper helper, AggregateHourlyDataModel model, String methodName) {
		this.helper = helper;
		this.model = model;
		this.methodName = methodName;
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper, model, methodName
		 );
		
	}

}
