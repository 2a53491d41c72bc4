/*
 * Runnable that resumes the Cocos2d-x layer for a LandingActivity. It calls
 * Cocos2dxHelper.onResume, writes an error-level log marker, shows the activity's Cocos container,
 * resumes the static Cocos view and finally sets the activity's sync-in-progress flag to true.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.elvino.idomovepro.LandingActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CocosResumeTask implements Runnable {

    final LandingActivity activity;

    public CocosResumeTask(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception in these steps is caught and its stack trace printed, so the steps after
        // the failing one are skipped and run still returns normally.
        try {
            Cocos2dxHelper.onResume();
            Log.e("*******************************onResumeCocos*******************************", "***************************************onResumeCocos*******************************************");
            LandingActivity.getCocosContainer(activity).setVisibility(View.VISIBLE);
            LandingActivity.getCocosView().onResume();
            LandingActivity.setSyncInProgress(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
