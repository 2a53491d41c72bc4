package unnamed;

import android.content.ContentValues;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.TestFunctionModel;

/**
 * Holds an update request for later hand-off to sendData: table, values, where clause and its
 * values. All six arguments are passed in the order received.
 */
public class SendContentValuesTask implements Runnable {
	final DatabaseHelper helper;
	final String tableName;
	final ContentValues values;
	final String whereClause;
	final ContentValues whereValues;
	final String methodName;
	
	public SendContentValuesTask(DatabaseHelper helper2, String tableName2,
			ContentValues values2, String whereClause2,
			ContentValues whereValues2, String methodName2) {
		helper = helper2;
		tableName = tableName2;
		values = values2;
		whereClause = whereClause2;
		whereValues = whereValues2;
		methodName = methodName2;
		
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
				tableName, values, whereClause,
					whereValues, methodName
		 );
	}

}
