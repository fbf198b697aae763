/*
 * Span that draws and measures its text with a given Typeface at a given size in dp.
 * updateDrawState and updateMeasureState both call applyTypeface, so the size used for layout
 * matches the size used for drawing.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    /**
     * Size in dp, converted to pixels each time a paint is updated.
     */
    private final int textSize;

    public CustomTypefaceSpan(String family, Typeface type, int textSize) {
        super(family);
        typeface = type;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface,textSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface,textSize);
    }

    private static void applyTypeface(Paint paint, Typeface tf, int textSize) {

        try {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();

            // Style bits the paint had but the new typeface lacks are faked. Example: an old
            // BOLD|ITALIC (3) style over a plain typeface (0) gives fake = 3, turning on fake bold
            // and a -0.25 skew.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            // Uses the system display metrics, so a textSize of 14 at density 2.0 becomes 28
            // pixels.
            paint.setTextSize(dpToPx(textSize));
            paint.setTypeface(tf);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
