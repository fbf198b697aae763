/*
 * Text view whose typeface comes from the application's font lookup, keyed by an integer weight
 * read from the view's attributes. The one- and two-argument constructors chain to the
 * three-argument one, which does all the work.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallanex.hk.c.ThemeAttrs;
import com.jallanex.hk.c.app.MyApplication;

public class CustomTextViewMontserratRegular extends AppCompatTextView {

    public CustomTextViewMontserratRegular(Context context) {
        this(context, null);
    }

    public CustomTextViewMontserratRegular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read from index 0 of ThemeAttrs.attrIds, defaulting to 0 when the attribute is absent.
     */
    private int fontWeight;


    public CustomTextViewMontserratRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a_tv = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.attrIds, 0, 0);
        try {
            fontWeight = a_tv.getInteger(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the value throws.
            a_tv.recycle();
        }

        // In the layout editor's preview the application lookup is skipped and the default
        // typeface stays.
        if (!this.isInEditMode()) {
            setTypeface(MyApplication.getInstance().getTypeface(fontWeight));
        }
    }
}
