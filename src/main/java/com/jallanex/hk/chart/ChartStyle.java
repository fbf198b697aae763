package com.jallanex.hk.chart;

/**
 * Sizes of one pie chart, in pixels: iconSize is the icon diameter, iconBitmapSize the side of
 * the square the icon bitmap is scaled to.
 */
public class ChartStyle
{
    private final float iconSize;
    private final float labelTextSize;
    public boolean showLabels;
    public float iconBitmapSize;

    public ChartStyle(float iconSize, float labelTextSize, float iconBitmapSize, boolean showLabels)
    {
        this.iconSize = iconSize;
        this.labelTextSize = labelTextSize;
        this.iconBitmapSize = iconBitmapSize;
        this.showLabels = showLabels;
    }

    public float getIconSize()
    {
        return iconSize;
    }

    public float getLabelTextSize()
    {
        return labelTextSize;
    }
}
