/*
 * Cocos2d-x GL surface for the landing activity whose key handling ends the whole app when Back is
 * pressed.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.elvino.idomovepro.LandingActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameSurfaceView extends Cocos2dxGLSurfaceView {

    final LandingActivity activity;

    public GameSurfaceView(LandingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(final int id, final KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. The process kills itself instead of finishing the activity,
        // and every key reports false, meaning not handled.
        if (id == 4) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }
}
