/*
 * Carries one slice from PercentageCalculator to the drawing and touch code. Everything but value
 * is fixed at construction. startAngle and angle stay 0 until CircleChartView.setData assigns them
 * in list order, and selectAt then tests taps against the span from startAngle to startAngle plus
 * angle.
 */
package com.jallanex.hk.chart;

import android.graphics.Bitmap;

/**
 * One pie slice: its share in percent, colour, title, position and icon. The start angle and
 * sweep (canvas degrees, clockwise from 3 o'clock) are set by CircleChartView.
 */
public class ChartSlice
{
    /**
     * Not final: setValue can replace the share after construction.
     */
    private double value;
    private final int color;
    private final String title;
    private final int index;
    private final Bitmap bitmap;
    /**
     * Begins at -90 for the first slice, which is 12 o'clock.
     */
    private float startAngle;
    private float angle;

    public ChartSlice(double value, int color, String title, int index, Bitmap bitmap)
    {
        this.value = value;
        this.color = color;
        this.title = title;
        this.index = index;
        this.bitmap = bitmap;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    /**
     * Returns the same field as getValue.
     */
    public double get_value()
    {
        return value;
    }

    public float get_startAngle()
    {
        return startAngle;
    }

    public void set_startAngle(float startAngle)
    {
        this.startAngle = startAngle;
    }

    public float get_angle()
    {
        return angle;
    }

    public void set_angle(float angle)
    {
        this.angle = angle;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getIndex()
    {
        return index;
    }

    public int getColor()
    {
        return color;
    }

    public String getTitle()
    {
        return title;
    }
}
