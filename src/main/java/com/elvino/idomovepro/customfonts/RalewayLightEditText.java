/*
 * An EditText shown in "fonts/Raleway-Light.ttf" from the app assets. Every constructor applies
 * the font through loadTypeface, which reads the asset once into a static cache and then reuses
 * it. Layout editor previews keep the default font.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class RalewayLightEditText extends EditText {
    /**
     * One cached Typeface for all instances of this class; it is null until the first instance
     * outside edit mode is built.
     */
    private static Typeface typeface;

    public RalewayLightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayLightEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    /**
     * Reads the asset only on the first call; later calls just reapply the cached font.
     */
    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Light.ttf");
        }
        setTypeface(typeface);
    }
}
