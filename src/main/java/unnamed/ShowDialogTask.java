/*
 * Runnable that shows the static loading dialog held by LandingActivity when it runs.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

class ShowDialogTask implements Runnable {
    final IdomovePulseGattCallback outer;
    ShowDialogTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        LandingActivity.loadingDialog.show();
    }
}
