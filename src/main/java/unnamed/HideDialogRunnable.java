/*
 * Closes a MoverConfigurationFragment's progress dialog if it is showing; the isShowing check
 * makes a run against an already closed dialog do nothing.
 */
package unnamed;

import com.elvino.idomovepro.fragments.MoverConfigurationFragment;

public class HideDialogRunnable implements Runnable {
    final MoverConfigurationFragment fragment;

    public HideDialogRunnable(MoverConfigurationFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        if (MoverConfigurationFragment.progressDialogOf(fragment).isShowing()) {
            MoverConfigurationFragment.progressDialogOf(fragment).dismiss();
        }
    }
}
