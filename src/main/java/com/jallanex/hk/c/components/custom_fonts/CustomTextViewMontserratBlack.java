/*
 * Text view that draws its text in the Poppins Black font from the app's assets.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewMontserratBlack extends AppCompatTextView {
    /**
     * Shared by every instance: the first construction reads the asset file, and later ones reuse
     * the same Typeface.
     */
    private static Typeface cachedTypeface;

    public CustomTextViewMontserratBlack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextViewMontserratBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (cachedTypeface == null) {
            // Load the font from assets only once and cache it
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Black.otf");
        }
        setTypeface(cachedTypeface);
    }
}
