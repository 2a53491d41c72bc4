/*
 * Runnable that captures a table name, column values, a where clause with its own values and a
 * method name, and forwards them with the database helper and its context to
 * TestFunctionModel.sendData when run. The ContentValues are held by reference, so changes made to
 * them before run reach the call.
 */
package unnamed;

import android.content.ContentValues;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.TestFunctionModel;

public class SendContentValuesTask implements Runnable {
	final DatabaseHelper helper;
	final String tableName;
	final ContentValues values;
	final String whereClause;
	final ContentValues whereValues;
	final String methodName;
	
	public SendContentValuesTask(DatabaseHelper helper, String tableName,
			ContentValues values, String whereClause,
			ContentValues whereValues, String methodName) {
		this.helper = helper;
		this.tableName = tableName;
		this.values = values;
		this.whereClause = whereClause;
		this.whereValues = whereValues;
		this.methodName = methodName;
		
	}

	@Override
	public void run() {
		 TestFunctionModel.sendData(DatabaseHelper.getHelperContext(helper), helper,
				tableName, values, whereClause,
					whereValues, methodName
		 );
	}

}
