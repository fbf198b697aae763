/*
 * Turns the stored hue, saturation and value into an ARGB int through Android's converter each
 * time getColor is called.
 */
package com.jallanex.hk.chart;

import android.graphics.Color;

/**
 * One colour as hue (0-360), saturation and value (0-1).
 */
public class HsvColor
{
    private final float hue;
    private final float saturation;
    private final float value;

    public HsvColor(float hue, float saturation, float value)
    {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public int getColor()
    {
        // The modulo wraps hue: 370 gives the colour of 10.
        return Color.HSVToColor(new float[]{hue % 360f, saturation, value});
    }
}
