package com.jallanex.hk.chart;

import android.graphics.Bitmap;

import com.jallanex.hk.c.database.Hkb_category;

import java.util.List;

/**
 * Holds one slice's title, value, icon and index. Only the constructors set these fields; there
 * are no setters.
 */
public class ChartViewModel
{
    private String title;
    private float value;
    private int index;
    private Bitmap bitmap;

    private List<Hkb_category> categories;

    /**
     * Without an index, the model gets -1.
     */
    public ChartViewModel(String title, float value, Bitmap bitmap)
    {
        this(title, value, -1, bitmap);
    }

    public ChartViewModel(String title, float value, int index, Bitmap bitmap)
    {
        this.title = title;
        this.value = value;
        this.index = index;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getIndex()
    {
        return index;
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
        return "ChartViewModel{" +
                "f7862a='" + title + '\'' +
                ", f7863b=" + value +
                ", f7864c=" + index +
                ", f7865d=" + bitmap +
                ", hkb_categories=" + categories +
                '}';
    }
}
