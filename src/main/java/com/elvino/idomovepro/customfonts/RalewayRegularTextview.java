/*
 * A TextView in "fonts/Raleway-Regular.ttf". Each of the three constructors calls loadTypeface
 * unless the view is in the layout editor. The Typeface is created once and kept in a static
 * field, which all instances of this class then share.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RalewayRegularTextview extends TextView {
    /**
     * Per-class static cache; null until the first instance is built at run time.
     */
    private static Typeface typeface;

    public RalewayRegularTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // isInEditMode is true in layout previews, so the asset read and font change are skipped
        // there.
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayRegularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayRegularTextview(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    /**
     * Sets the font on the TextView to `Raleway-Regular`. Note that this
     * font is in the `assets` directory.
     *
     */
    public void loadTypeface() {
        // Only the first call reads the asset; each later call reuses the cached object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
