/*
 * Numeric amount field that swaps its DecimalInputFilter as the text changes and, after each edit,
 * rewrites whole-number input with comma thousands separators. The constructor sets a decimal
 * keyboard, a theme-driven typeface and a first filter chosen by the stored format limit. A
 * TextWatcher then does three things around each edit. It reapplies the typeface before the
 * change, rebuilds the filter and moves the cursor to the end during it, and reformats the text
 * afterwards. While it calls setText it detaches itself, so its own edit does not re-enter it.
 */
package com.jallanex.hk.c.components;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jallanex.hk.c.ThemeAttrs;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.DecimalInputFilter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * EditText for numeric amounts. A stored format limit controls the decimal input filter, and whole
 * numbers are regrouped with comma separators as the user types.
 */
public class ValueInputEditText extends AppCompatEditText {
    /**
     * Locale.US fixes the grouping separator as a comma, the same character afterTextChanged
     * strips before parsing.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    private AppPreferences decimalSettings;

    public ValueInputEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // A numeric keyboard that also offers a decimal point.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        decimalSettings = new AppPreferences(context);

        // Reads index 0 of ThemeAttrs.attrIds as the font weight, defaulting to 1. The TypedArray
        // is recycled once the value is taken.
        final TypedArray a_tv2 = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.attrIds, 0, 0);
        int fontWeight = a_tv2.getInteger(0, 1);
        a_tv2.recycle();
        setTypeface(MyApplication.getInstance().getTypeface(fontWeight));

        // A non-zero limit starts with a filter built from the limit, 11, true and an empty
        // string. Zero starts with one built from 0, 11, false and a fixed character string.
        if(decimalSettings.getFormatLimit() != 0) {
            setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), 11, true, "")});
        }else{
            setFilters(new InputFilter[]{new DecimalInputFilter(0, 11, false, "~#^|$%&*!.")});
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Repeats the constructor's typeface lookup before every edit.
                final TypedArray a_tv = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.attrIds, 0, 0);
                int fontWeight = a_tv.getInteger(0, 1);
                a_tv.recycle();
                setTypeface(MyApplication.getInstance().getTypeface(fontWeight));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets the text locale from the current configuration on every change.
                Configuration config =getResources().getConfiguration();
                Locale locale =config.locale;
                setTextLocale(locale);

                // The filter is rebuilt only when the format limit is non-zero. Its second
                // argument grows with the current length: with limit 2 and text "12." (length 3),
                // the first branch passes 3 + 2 + 1 = 6.
                if(decimalSettings.getFormatLimit() != 0) {
                    String s2 = s.toString();
                    if ((s.length() - 1) >= 0 && s.charAt(s.length() - 1) == '.') {
                        setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), s.length() + decimalSettings.getFormatLimit() + 1, true, "")});
                    } else if ((s.length() - 1) >= 0 && s.charAt(s.length() - 1) != '.' && s.toString().contains(".")) {
                        setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), s.length() + decimalSettings.getFormatLimit() + 1, true, "")});
                    } else if (s2.length() == 9) {
                        setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), s.length() + decimalSettings.getFormatLimit() + 1, false, "012345679 8,")});
                    } else if ((s.length() - 1) >= 0 && s2.length() < 9) {
                        if (s.toString().contains(".")) {
                            setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), s.length() + decimalSettings.getFormatLimit() + 1, true, "")});
                        } else {
                            // Example: "1234" gives 4 + 11 = 15. Empty text, and text longer than
                            // nine characters without '.', match no branch and keep the previous
                            // filter.
                            setFilters(new InputFilter[]{new DecimalInputFilter(decimalSettings.getFormatLimit(), s.length() + 11, true, "")});
                        }
                    }
                }

                // Keeps the cursor at the end of any non-empty text and hides it when the field is
                // empty.
                if(s.toString().length()>0){
                    ValueInputEditText.this.setSelection(s.length());
                    ValueInputEditText.this.setCursorVisible(true);
                }else{
                    ValueInputEditText.this.setCursorVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String originalString = s.toString();
                if (originalString.contains(",")) {
                    originalString = originalString.replaceAll(",", "");
                }
                // Detaching first stops the setText below from calling afterTextChanged again. The
                // watcher is reattached at the end whether or not parsing succeeded.
                removeTextChangedListener(this);
                try {
                    String givenstring = s.toString();
                    // Typing a fifth digit into "1,234" gives "1,2345", which becomes 12345 once
                    // the commas are stripped.
                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }
                    Long longval;
                    // Parsing throws for empty text, text containing '.', or more digits than a
                    // long holds. The exception is logged and the text stays as typed.
                    longval = Long.parseLong(givenstring);

                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    // "12345" becomes "12,345".
                    String formattedString = ((DecimalFormat) numberFormat).format(longval);
                    setText(formattedString);
                    // setText replaces the whole content, so the cursor is moved back to the end.
                    setSelection(getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                addTextChangedListener(this);
            }


        });


    }
}
