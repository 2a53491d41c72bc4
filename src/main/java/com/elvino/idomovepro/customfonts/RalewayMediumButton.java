/*
 * A Button shown in "fonts/Raleway-Medium.ttf" from the app assets. The constructors call
 * loadTypeface, which creates the font once, keeps it in a static field and applies it. In the
 * layout editor the default font stays.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RalewayMediumButton extends Button {
    /**
     * Static cache shared by all RalewayMediumButton instances; null until the first load.
     */
    private static Typeface typeface;

    public RalewayMediumButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayMediumButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }


    /**
     * Creates the font from assets only when nothing is cached yet, then applies it.
     */
    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Medium.ttf");
        }
        setTypeface(typeface);
    }
}
