/*
 * Runs 500 ms after LanguageWriteTask when history was not requested. It hides the loading dialog
 * if the landing activity exists and is not finishing, then sets operation code 2 and reads the
 * current values.
 */
package unnamed;

import com.elvino.idomovepro.LandingActivity;

class DismissProgressTask implements Runnable {
    final LanguageWriteTask parent;

    DismissProgressTask(LanguageWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // An exception from dismiss is printed and ignored, so the read still runs.
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        parent.parent.dfu.service.devOpCode = 2;
        parent.parent.dfu.service.gattWriter.readCurrentValue();
        TagLogger.debug("BLeServiceZencro.devOperation.setPersonalInfoIDomovePlus", "devOperation.readCurrentValue() 1");
    }
}
