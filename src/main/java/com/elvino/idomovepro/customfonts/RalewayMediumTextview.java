/*
 * A TextView in "fonts/Raleway-Medium.ttf" from the app assets. Each constructor calls
 * loadTypeface, which creates the font on first use, caches it statically and applies it. This is
 * skipped when isInEditMode reports a layout preview.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RalewayMediumTextview extends TextView {
    /**
     * One Typeface for all instances of this class; it stays null until an instance outside edit
     * mode is built.
     */
    private static Typeface typeface;

    public RalewayMediumTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayMediumTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayMediumTextview(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }


    /**
     * Later calls skip the asset read and only reapply the cached font.
     */
    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Medium.ttf");
        }
        setTypeface(typeface);
    }
}
