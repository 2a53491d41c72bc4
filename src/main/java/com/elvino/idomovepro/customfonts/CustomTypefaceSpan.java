/*
 * A text span that draws and measures its characters in a given Typeface object rather than one
 * looked up by family name. Both the draw and the measure hooks apply the same change, so the
 * measured width matches the drawn glyphs.
 */
package com.elvino.idomovepro.customfonts;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

    /**
     * Imitates any style the old paint had that the new typeface lacks. For example, an old style
     * of BOLD_ITALIC (3) with an ITALIC (2) typeface gives fake = 3 & ~2 = 1, so bold is faked
     * with setFakeBoldText.
     */
    private static void applyTypefaceStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        // With no typeface on the paint, the style counts as normal (0), so nothing gets faked.
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // The negative skew slants the glyphs to the right, which stands in for an italic that
            // the typeface does not provide.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
