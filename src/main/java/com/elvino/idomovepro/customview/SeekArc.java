package com.elvino.idomovepro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc-shaped seek bar of the activity-level dashboard; its listener is SeekArcChangeListener.
 */
public class SeekArc extends View {

    public SeekArc(Context context) {
        super(context);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
