package com.jallanex.hk.chart;

/**
 * Sizes of one pie chart, in pixels: textSize is the icon diameter, radius the label text size,
 * padding the side of the square the icon bitmap is scaled to.
 */
public class ChartStyle
{
    private final float textSize;
    private final float radius;
    public boolean showLabels;
    public float padding;

    public ChartStyle(float textSize, float radius, float padding, boolean showLabels)
    {
        this.textSize = textSize;
        this.radius = radius;
        this.padding = padding;
        this.showLabels = showLabels;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public float getRadius()
    {
        return radius;
    }
}
