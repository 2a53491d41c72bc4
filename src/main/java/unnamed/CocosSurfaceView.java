/*
 * GL surface for the activity's Cocos2d-x content whose only custom behaviour is key handling.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.elvino.idomovepro.DailyChallengeActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CocosSurfaceView extends Cocos2dxGLSurfaceView {
    final DailyChallengeActivity activity;

    public CocosSurfaceView(DailyChallengeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(final int id, final KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; back ends the whole process.
        if (id == 4) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Every key, back included, is reported as not handled; for back the process is already
        // gone by this point.
        return false;
    }
}
