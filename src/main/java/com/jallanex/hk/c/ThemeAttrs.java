package com.jallanex.hk.c;

/**
 * The custom text views' own attributes (res/values/attrs_home.xml): index 0 is the integer
 * font weight handed to MyApplication.getTypeface.
 */
public final class ThemeAttrs
{
    public static final int[] attrIds = R.styleable.ThemeAttrs;

    private ThemeAttrs()
    {
    }
}
