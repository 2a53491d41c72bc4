/*
 * A TextView that always shows "fonts/Raleway-Bold.otf" from the app assets. Each constructor
 * calls loadTypeface, which loads the font once into a static field and applies it. The font is
 * not loaded in the layout editor preview.
 */
package com.elvino.idomovepro.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RalewayBoldTextview extends TextView {
    /**
     * Shared by all instances of this class only, and loaded on first use; each font class keeps
     * its own copy even when the file is the same.
     */
    private static Typeface typeface;

    public RalewayBoldTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // isInEditMode is true in the layout preview, so the asset is not loaded there.
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayBoldTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }

    public RalewayBoldTextview(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadTypeface();
        }
    }


    public void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Bold.otf");
        }
        setTypeface(typeface);
    }
}
