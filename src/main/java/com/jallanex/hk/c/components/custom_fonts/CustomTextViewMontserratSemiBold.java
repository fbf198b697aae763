/*
 * Text view that draws its text in the Poppins SemiBold asset font and shows it in capitals. The
 * Typeface is loaded on the first construction and kept in a static field for all later instances.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewMontserratSemiBold extends AppCompatTextView {
    private static Typeface cachedTypeface;

    public CustomTextViewMontserratSemiBold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextViewMontserratSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (cachedTypeface == null) {
            // Load the font from assets only once and cache it
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.otf");
        }
        setTypeface(cachedTypeface);
        // Upper-cases only the display through a transformation; getText() still returns the text
        // as set.
        setAllCaps(true);
    }
}
