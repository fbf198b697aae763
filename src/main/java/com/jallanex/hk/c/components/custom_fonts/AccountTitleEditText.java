/*
 * Text field that blocks emoji-like characters while typing and strips other punctuation after
 * each edit. The constructor installs an InputFilter that rejects any insert containing surrogate,
 * other-symbol or non-spacing-mark characters. The TextWatcher then sets a 50-character length
 * limit on every change. afterTextChanged deletes each character that is neither a letter, a digit
 * nor a space.
 */
package com.jallanex.hk.c.components.custom_fonts;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AccountTitleEditText extends AppCompatEditText {

    public AccountTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFilters();
    }

    private void setupFilters(){
        setFilters(getFilter());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the whole filter array on every change, so from the first change on
                // only the length limit is in force, not the character filter from setupFilters.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(50);
                setFilters(FilterArray);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bound re-reads the length each pass because replace shortens the text.
                // Example: "ab!" loses the '!' at index 2 and ends as "ab".
                for (int i = 0; i < s.toString().length(); i++) {
                    if (!Character.isLetterOrDigit(s.charAt(i))) {
                        if (AccountTitleEditText.this.getText().charAt(i) != ' ') {
                            s.replace(i, i + 1, "");
                        }
                    }
                }
            }
        });
    }

    public InputFilter[] getFilter(){
        InputFilter filter = new InputFilter() {

            // Any one matching character makes the whole insert return "" and be dropped. null
            // accepts the source unchanged. Pasting "hi" followed by an emoji drops all of it,
            // since the emoji's UTF-16 surrogate chars match.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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
