// Stand-in for goodiebag's Pinview (com.goodiebag.pinview), which no registry here serves: a row of
// one-digit boxes (app:pinLength of them, 4 when unset); each digit typed moves to the next box, and once
// every box holds a digit the listener is told (getValue() gives the digits).
package com.goodiebag.pinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private PinViewEventListener listener;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int length = 4;
        // Only app:pinLength is read here; the real Pinview also honours attributes such as box
        // size, password masking and input type, which this stub ignores.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.jallanex.hk.c.R.attr.pinLength});
            length = a.getInt(0, 4);
            a.recycle();
        }
        for (int i = 0; i < length; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && index + 1 < getChildCount()) getChildAt(index + 1).requestFocus();
                    if (listener != null && getValue().length() == getChildCount()) listener.onDataEntered(Pinview.this, true);
                }
            });
            addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) value.append(((EditText) getChildAt(i)).getText());
        return value.toString();
    }
}
