/*
 * Carries one chart entry's title, numeric value, color int and bitmap, which are read back
 * through getters. The three-argument constructor delegates to the four-argument one.
 */
package com.jallanex.hk.chart;

import android.graphics.Bitmap;

import com.jallanex.hk.c.database.Hkb_category;

import java.util.List;

/**
 * Holds one slice's title, value, icon and color. Only the constructors set these fields; there
 * are no setters.
 */
public class ChartViewModel
{
    private String title;
    /**
     * No range is enforced, so any float, including negatives, is stored as given.
     */
    private float value;
    private int color;
    /**
     * Only the reference is stored, so later changes to the same Bitmap object show through
     * getBitmap.
     */
    private Bitmap bitmap;

    private List<Hkb_category> categories;

    /**
     * Without a color, the model gets -1.
     */
    public ChartViewModel(String title, float value, Bitmap bitmap)
    {
        this(title, value, -1, bitmap);
    }

    public ChartViewModel(String title, float value, int color, Bitmap bitmap)
    {
        this.title = title;
        this.value = value;
        this.color = color;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getColor()
    {
        return color;
    }

    public String getTitle()
    {
        return title;
    }

    public float getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // The text lists the fields under the labels shown here, in declaration order.
        return "ChartViewModel{" +
                "f7862a='" + title + '\'' +
                ", f7863b=" + value +
                ", f7864c=" + color +
                ", f7865d=" + bitmap +
                ", hkb_categories=" + categories +
                '}';
    }
}
