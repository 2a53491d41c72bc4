/*
 * Shows the connection-problem toast using appContext. postToast runs it on mainHandler.
 */
package unnamed;

import android.widget.Toast;

import com.elvino.idomovepro.R;

final class ShowToastTask implements Runnable
{
  public void run()
  {
	  Toast.makeText(
    		BleConnectionManager.appContext,
    		BleConnectionManager.appContext.getResources().getString(R.string.connection_problem), Toast.LENGTH_LONG).show();
  }
}
