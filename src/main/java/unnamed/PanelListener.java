package unnamed;

import android.view.View;

/**
 * Callbacks of a sliding panel.
 */
public interface PanelListener {

    void onSlide(View panel, float slideOffset);

    void onStateChanged(int state);
}
