/*
 * Edit text class offering a filter that rejects any insert containing a surrogate, other-symbol
 * or non-spacing-mark character. getFilter builds a new one-element array on each call. It affects
 * input only once passed to setFilters.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DescriptionEditText extends AppCompatEditText {

    public DescriptionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public InputFilter[] getFilter() {
        InputFilter filter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE ||
                            type == Character.OTHER_SYMBOL ||
                            type == Character.NON_SPACING_MARK) {
                        // Returning "" discards the entire insert, so pasting "note" plus an emoji
                        // keeps nothing. null accepts the source as typed.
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

    private void setup() {

    }
}
