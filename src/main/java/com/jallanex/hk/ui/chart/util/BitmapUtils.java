/*
 * Resizes a bitmap to exact dimensions with filtering on, without keeping its aspect ratio.
 */
package com.jallanex.hk.ui.chart.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static Bitmap scale(Bitmap bmp, int newWidth, int newheigh) {
        return Bitmap.createScaledBitmap(bmp, newWidth, newheigh, true);
    }
}
