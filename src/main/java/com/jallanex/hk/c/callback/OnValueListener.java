package com.jallanex.hk.c.callback;

/**
 * A category (id, icon, colour) or a single value such as an icon name picked in a grid.
 */
public interface OnValueListener {
    void onValueSelected(long id, String icon, String color);

    void onValueSelected(String value);
}
