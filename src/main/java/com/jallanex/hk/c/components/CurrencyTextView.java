/*
 * Text view that shows the stored currency followed by a space, ready for an amount to be
 * appended.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.util.AttributeSet;

import com.jallanex.hk.c.components.custom_fonts.CustomTextViewMontserratRegular;
import com.jallanex.hk.helper.AppPreferences;

public class CurrencyTextView extends CustomTextViewMontserratRegular {
    private AppPreferences currencyHelper;

    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currencyHelper=new AppPreferences(context);
        // Read only at construction, so later currency changes need a new view.
        setText(currencyHelper.getCurrency()+" ");
    }
}
