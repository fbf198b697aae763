/*
 * Builds two-colour GradientDrawable backgrounds from the app's colour resources, with a corner
 * radius the caller gives in pixels. Each call creates a fresh drawable, so views never share one.
 */
package com.jallanex.hk.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallanex.hk.c.R;

public class GradientHelper {

    // Sets the layout's background to the primary dark colour; the gradient built here is not applied
    public static void applyPrimaryDarkBackground(Context context, LinearLayout layout, int cornerRadius) {
        // The colours are listed end first, so under TOP_BOTTOM the end colour would sit at the
        // top.
        int[] colors = {ContextCompat.getColor(context, R.color.end_gradient_color), ContextCompat.getColor(context, R.color.start_gradient_color)};

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setCornerRadius(cornerRadius);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    // Method to apply gradient to TextView
    public static void applyGradientToView(Context context, TextView view, int cornerRadius) {
        // RIGHT_LEFT starts at the right edge, so the start colour is drawn on the right and fades
        // to the end colour on the left.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{
                        ContextCompat.getColor(context, R.color.start_gradient_color),
                        ContextCompat.getColor(context, R.color.end_gradient_color),
                });

        drawable.setCornerRadius(cornerRadius);
        // Replaces whatever background the view already had, including any earlier gradient.
        view.setBackground(drawable);
    }
}
