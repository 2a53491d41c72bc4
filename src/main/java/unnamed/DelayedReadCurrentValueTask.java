/*
 * Second step of the heart-mode chain started by WriteHeartModeDelayedTask, run two seconds after
 * the mode write: it sets command state 2, reads the current value, then posts
 * FollowUpReadHeartrateTask three seconds later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class DelayedReadCurrentValueTask implements Runnable {

    final WriteHeartModeDelayedTask parent;
    DelayedReadCurrentValueTask(WriteHeartModeDelayedTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Command state 2 is set before the read, as in the other current-value tasks.
        parent.service.commandState = 2;
        parent.service.gattWriter.readCurrentValue();
        TagLogger.debug("onDescriptorWrite.devOperation.readCurrentValue()", "devOperation.readCurrentValue()");
        new Handler(Looper.getMainLooper()).postDelayed(new FollowUpReadHeartrateTask(this),3000 );
    }
}
