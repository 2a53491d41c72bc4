/*
 * A height animation for a view inside a LinearLayout. Each frame scales layoutParams.height from
 * initialHeight toward its full size or toward 0, then requests a new layout. In collapse mode
 * each frame also schedules a HideViewRunnable that sets the view to GONE one second later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandCollapseAnimation extends Animation {
    private int mode;
    public static final int MODE_EXPAND = 0;

    public static final int MODE_COLLAPSE = 1;

    private LinearLayout.LayoutParams layoutParams;

    View view;

    public ExpandCollapseAnimation(View view, int duration, int mode) {
        setDuration(duration);
        this.view = view;
        // This is the height at construction time. A view that has not been laid out yet reports
        // 0, so setInitialHeight can supply the real value.
        initialHeight = view.getHeight();
        // The cast needs the view's parent to be a LinearLayout. Any other parameter type throws
        // ClassCastException.
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.mode = mode;
        // The constructor sets the start state. Expand begins at height 0 and GONE; collapse
        // begins at WRAP_CONTENT and VISIBLE.
        if (this.mode == MODE_EXPAND) {
            layoutParams.height = 0;
            view.setVisibility(View.GONE);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (mode == MODE_EXPAND) {
            // With initialHeight 200 and interpolatedTime 0.5, the height becomes 100, and it
            // reaches 200 at the end.
            layoutParams.height = (int) (initialHeight * interpolatedTime);
        } else {
            // Shrinks toward 0. With 200 and time 0.25, the height is 150.
            layoutParams.height = (int) (initialHeight * (1 - interpolatedTime));
            // A new Handler tied to the current thread posts a hide each frame, so several hides
            // may run about one second after the frames.
            new Handler().postDelayed(new HideViewRunnable(this), 1000);
        }
        // Without requestLayout, the changed layoutParams.height would not be measured again and
        // nothing would move.
        view.requestLayout();
    }

    public int getViewHeight() {
        return view.getHeight();
    }


    private int initialHeight;

    /**
     * Sets the height the animation scales from.
     */
    public void setInitialHeight(int initialHeight) {
        this.initialHeight = initialHeight;
    }
}
