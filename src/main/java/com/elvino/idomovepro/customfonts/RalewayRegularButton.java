/*
 * A Button in "fonts/Raleway-Regular.ttf" from the app assets. The constructors call loadTypeface,
 * which loads the font once into a static field and sets it on the view. In the layout editor the
 * default font is kept.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RalewayRegularButton extends Button {
    /**
     * Cached for the whole class; the first instance constructed outside edit mode fills it.
     */
    private static Typeface typeface;

    public RalewayRegularButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayRegularButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    /**
     * Reads the asset only while the cache is empty, then applies the cached font.
     */
    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
