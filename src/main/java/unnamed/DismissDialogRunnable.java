/*
 * Closes the progress dialog held by a MoverConfigurationFragment, checking isShowing first so
 * that a dialog that is already closed is left alone.
 */
package unnamed;

import com.elvino.idomovepro.fragments.MoverConfigurationFragment;

public class DismissDialogRunnable implements Runnable {

    final MoverConfigurationFragment fragment;

    public DismissDialogRunnable(MoverConfigurationFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        if (MoverConfigurationFragment.progressDialogOf(fragment).isShowing()) {
            MoverConfigurationFragment.progressDialogOf(fragment).dismiss();
        }
    }
}
