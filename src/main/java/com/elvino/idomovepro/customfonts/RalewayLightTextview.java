/*
 * A TextView drawn in "fonts/Raleway-Light.ttf" from the app assets. Each constructor calls
 * loadTypeface, which creates the Typeface the first time, stores it in a static field and sets it
 * on the view. This is skipped in layout previews.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RalewayLightTextview extends TextView {
    /**
     * Cache kept per class, so other Raleway views do not share it even when they use the same
     * file.
     */
    private static Typeface typeface;

    public RalewayLightTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayLightTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayLightTextview(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }


    /**
     * After the first load, calling this only sets the cached font again.
     */
    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Light.ttf");
        }
        setTypeface(typeface);
    }
}
