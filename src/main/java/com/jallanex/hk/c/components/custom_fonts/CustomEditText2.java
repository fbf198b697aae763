/*
 * Edit text that rejects any inserted text containing a surrogate, other-symbol or
 * non-spacing-mark character. This covers emoji stored as UTF-16 surrogate pairs.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText2 extends AppCompatEditText {

    public CustomEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFilters();
    }

    private void setupFilters(){
        // setFilters replaces the whole array, so a length limit from an XML maxLength attribute
        // no longer applies.
        setFilters(getFilter());
    }

    public InputFilter[] getFilter(){
        InputFilter filter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the entire insert, not just the bad character, so pasting "a"
                // plus an emoji discards both. null keeps the source as typed.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE ||
                            type == Character.OTHER_SYMBOL ||
                            type == Character.NON_SPACING_MARK) {
                        return "";
                    }
                }
                return null;
            }
        };

        return new InputFilter[]{filter};
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }



}
