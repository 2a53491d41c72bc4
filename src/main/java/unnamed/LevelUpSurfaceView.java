/*
 * Cocos2d-x GL surface for the level-up animation activity. Pressing Back kills the whole app
 * process.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;

import com.elvino.idomovepro.UpdateLevelAnimationActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LevelUpSurfaceView extends Cocos2dxGLSurfaceView {

    final UpdateLevelAnimationActivity activity;

    public LevelUpSurfaceView(UpdateLevelAnimationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(final int id, final KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. The process ends at once, and every key reports false,
        // meaning not handled.
        if (id == 4) {
            Process.killProcess(Process.myPid());
        }
        return false;
    }
}
