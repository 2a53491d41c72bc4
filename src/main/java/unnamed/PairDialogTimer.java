package unnamed;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

/**
 * Dismiss the progress dialog when the connection time runs out
 */
public class PairDialogTimer extends CountDownTimer {

	final ActivityPairMoverWithInfo activity;

	/**
	 * Shows message "connection not sucessfull" if the progress dialog is still showing
	 * when the time is over
	 * @param timeTickInFuture - time until onFinish is called
	 * @param countDownInterval - interval between onTick calls
	 */

	public PairDialogTimer(ActivityPairMoverWithInfo activity, long timeTickInFuture,
			long countDownInterval) {
		super(timeTickInFuture, countDownInterval);

		this.activity = activity;
	}

	/**
	 * No action per tick; only the end of the countdown matters.
	 */
	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// If the dialog was already dismissed, the timer ends silently with no toast.
		if (ActivityPairMoverWithInfo.getProgressDialog(this.activity).isShowing()) {
			ActivityPairMoverWithInfo.getProgressDialog(this.activity).dismiss();
			Toast.makeText(
					this.activity,
					this.activity.getResources().getString(R.string.connection_unsuccessfull),
					Toast.LENGTH_LONG).show();
		}

	}

}
