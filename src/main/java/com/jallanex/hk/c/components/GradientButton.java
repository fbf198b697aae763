package com.jallanex.hk.c.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jallanex.hk.c.R;

/**
 * A clickable text button on a rounded left-to-right gradient; grey while disabled.
 */
public class GradientButton extends AppCompatTextView
{
    public GradientButton(Context context)
    {
        this(context, null);
    }

    public GradientButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        applyBackground();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        applyBackground();
    }

    private void applyBackground()
    {
        Context context = getContext();
        int[] colors = isEnabled()
                ? new int[]{ContextCompat.getColor(context, R.color.gradient_button_start), ContextCompat.getColor(context, R.color.gradient_button_end)}
                : new int[]{ContextCompat.getColor(context, R.color.gradient_button_disabled), ContextCompat.getColor(context, R.color.gradient_button_disabled)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        setBackground(drawable);
    }
}
