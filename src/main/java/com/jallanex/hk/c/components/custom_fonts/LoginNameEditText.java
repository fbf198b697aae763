/*
 * Text view that shows Poppins Medium and cleans its text after every change. The two-argument
 * constructor delegates to the three-argument one. That constructor loads the static Typeface on
 * the first instance, applies it, and registers the TextWatcher from setupNameWatcher.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoginNameEditText extends AppCompatTextView {
    private static Typeface cachedTypeface;

    public LoginNameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupNameWatcher();
    }


    //Removes every character that is neither a letter, a digit nor a space, and limits the length to 50
    private void setupNameWatcher(){
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change resets the filter array to just this length limit, replacing any
                // filters set on the view.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(50);
                setFilters(FilterArray);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-letter, non-digit character is deleted unless the view's current text has
                // a space at that index. The bound is re-read each pass because replace shortens
                // the text, so "a-b" becomes "ab".
                for (int i = 0; i < s.toString().length(); i++) {
                    if (!Character.isLetterOrDigit(s.charAt(i))) {
                        if (LoginNameEditText.this.getText().charAt(i) != ' ') {
                            s.replace(i, i + 1, "");
                        }
                    }
                }
            }
        });
    }

    public LoginNameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (cachedTypeface == null) {
            // Load the font from assets only once and cache it
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Medium.otf");
        }
        setTypeface(cachedTypeface);
        setupNameWatcher();
    }
}
