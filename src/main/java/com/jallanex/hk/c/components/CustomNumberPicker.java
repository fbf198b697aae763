/*
 * Number picker that enlarges the text of its input field to 25 scaled pixels whenever that field
 * is added as a child.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        // Both overloads are overridden so the resize applies whichever one the framework uses to
        // attach the field.
        super.addView(child);
        if (child instanceof EditText) {
            ((EditText)child).setTextSize(25);
        }

    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (child instanceof EditText) {
            ((EditText)child).setTextSize(25);
        }
    }
}
